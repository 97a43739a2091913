package com.cysavan.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.cysavan.views.CollageContainer;

public class AssetsUtils {

    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        return CollageContainer.getBitmapFromAsset(context, strName);
    }

    /**
     * An emoji's path is the asset path that EmojiSelectorActivity returns.
     */
    public static Bitmap getEmotionFromPath(Context context, String path) {
        return getBitmapFromAsset(context, path);
    }
}
