// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// A Weibo user's access token, valid until it expires.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String mToken;
    private final String mUid;
    private final long mExpiresAt;

    public Oauth2AccessToken(String token, String uid, long expiresAt) {
        mToken = token;
        mUid = uid;
        mExpiresAt = expiresAt;
    }

    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresAt;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    long getExpiresAt() {
        return mExpiresAt;
    }
}
