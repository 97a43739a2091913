package com.cysavan.social;

public class InstagramSession {
    public void storeAccessToken(String accessToken, String tokenSecret, String userId, String userName) {
        throw null;
    }
}
