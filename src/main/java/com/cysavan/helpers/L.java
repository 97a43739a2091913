/*
 * Thin static wrappers over android.util.Log, one per level, each writing under the single tag
 * "PhotoCollage" so the app's lines filter together.
 */
package com.cysavan.helpers;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class L {
    private static final String TAG = "PhotoCollage";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
