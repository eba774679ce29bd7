/*
 * Wraps Facebook login and logout behind a singleton that is created on first use. Results go to
 * the one FacebookLoginCallBack that has been registered. login either reuses the current
 * AccessToken or starts a new login, and both success and error go through a Handler on the main
 * looper. getFacebookPageURL returns an app deep link when the Facebook app is installed and the
 * plain address otherwise.
 */
package com.selvidor.androidsdk.hcsdk.business;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;

/**
 * @ClassName: FaceBookSdkManager
 * @Description: Facebook 登录/登出 管理类
 */
public class FaceBookSdkManager {
    /**
     * One instance per process, created lazily by getInstance and never replaced.
     */
    private static FaceBookSdkManager instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread the login result
     * arrives on.
     */
    private Handler mHandler;
    /**
     * Holds a single callback: registering again replaces the previous one, and while it is null,
     * results are dropped.
     */
    private FacebookLoginCallBack mCallBack;

    private FaceBookSdkManager() {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized, so two threads calling this at the same time on first use cannot create two
     * instances.
     */
    public static synchronized FaceBookSdkManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FaceBookSdkManager();
        }
        return instance;
    }

    public void registerCallback(FacebookLoginCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void logout() {
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    /**
     * 登录；isLoggedIn 时沿用当前 token，否则重新登录。
     * 结果经主线程投递，所以紧随 login 之后注册的回调也能收到。
     */
    public void login(Activity activity, boolean isLoggedIn) {
        if (isLoggedIn) {
            onSuccess(AccessToken.getCurrentAccessToken());
            return;
        }
        com.facebook.login.LoginManager.getInstance().logIn(activity, new com.facebook.login.LoginManager.LoginCallback() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                FaceBookSdkManager.this.onSuccess(accessToken);
            }

            @Override
            public void onError(final String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onError(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback is looked up when the posted task runs, not when it is posted. The token string
     * and the application id are both taken from the same AccessToken.
     */
    private void onSuccess(final AccessToken accessToken) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onSuccess(accessToken.getToken(), accessToken.getApplicationId());
                }
            }
        });
    }

    /**
     * 获取FB主页的跳转地址
     *
     * @param context 上下文
     * @param url     主页地址
     */
    public String getFacebookPageURL(Context context, String url) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + url;
        } catch (PackageManager.NameNotFoundException e) {
            return url; // normal web url
        }
    }

    /**
     * Every call to an implementation arrives on the main thread through mHandler.
     */
    public interface FacebookLoginCallBack {
        void onCancel();

        void onSuccess(String token, String appId);

        void onError(String message);
    }
}
