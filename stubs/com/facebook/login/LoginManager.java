// Stand-in for the Facebook SDK's LoginManager. There is no Facebook app or server: signing in
// answers with a token made on this device. A per-device user id is kept in SharedPreferences, so
// the same device always signs in as the same user; each token adds a fresh random part.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;

import java.util.UUID;

public class LoginManager {
    public static final String APPLICATION_ID = "100000000000001";
    private static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    public interface LoginCallback {
        void onSuccess(AccessToken accessToken);

        void onError(String message);
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(Activity activity, LoginCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            if (!sp.edit().putString("user_id", userId).commit()) {
                callback.onError("Facebook login failed");
                return;
            }
        }
        String token = userId + "." + UUID.randomUUID().toString().replace("-", "");
        AccessToken accessToken = new AccessToken(token, APPLICATION_ID, System.currentTimeMillis() + TOKEN_LIFETIME);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(accessToken);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
