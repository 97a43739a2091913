/*
 * Saves an access token, token secret, user id and user name to an app-private preferences file.
 * All four values are written together in one edit.
 */
package com.cysavan.social;

import android.content.Context;
import android.content.SharedPreferences;

public class InstagramSession {
    private final SharedPreferences sharedPref;

    public InstagramSession(Context context) {
        sharedPref = context.getSharedPreferences("com.cysavan.instagram", Context.MODE_PRIVATE);
    }

    public void storeAccessToken(String accessToken, String tokenSecret, String userId, String userName) {
        // apply() updates memory at once and writes to disk in the background. A null value
        // removes that key instead of storing it.
        sharedPref.edit()
                .putString("access_token", accessToken)
                .putString("token_secret", tokenSecret)
                .putString("user_id", userId)
                .putString("user_name", userName)
                .apply();
    }
}
