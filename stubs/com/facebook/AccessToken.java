// Stand-in for the Facebook SDK's AccessToken: the signed-in token, kept in memory for the process.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken;
    private final String mApplicationId;
    private final long mExpires;

    public AccessToken(String token, String applicationId, long expires) {
        mToken = token;
        mApplicationId = applicationId;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * The Facebook SDK also persists and broadcasts a new token; this stub doesn't.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }
}
