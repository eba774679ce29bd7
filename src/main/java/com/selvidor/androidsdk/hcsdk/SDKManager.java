/*
 * Lazily created singleton holding the host activity, the game callback and the login and pay
 * managers. init stores these, then asks the server for SDK settings. A successful reply saves
 * them, reports initSuccess and chains to the interception-notice check. Activity results are
 * passed to at most one registered listener.
 */
package com.selvidor.androidsdk.hcsdk;

import android.app.Activity;
import android.content.Intent;

import com.selvidor.androidsdk.hcsdk.android.dialog.InterceptionDialog;
import com.selvidor.androidsdk.hcsdk.bean.IntercaptionInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKInitInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKParameter;
import com.selvidor.androidsdk.hcsdk.business.LoginManager;
import com.selvidor.androidsdk.hcsdk.business.PayManager;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

/**
 * @ClassName: SDKManager
 * @Description: SDK内部管理类，持有宿主Activity、游戏回调以及登录、支付管理
 */
public class SDKManager {
    /**
     * Created on the first getInstance call; the method is synchronized, so two threads cannot
     * create two instances.
     */
    private static SDKManager instance;
    private SDKParameter mSDKParameter;
    private LoginManager mLoginManager;
    private PayManager mPayManager;
    private ActivityResultListener mActivityResultListener;

    /**
     * 宿主Activity结果的监听，如WebViewDialog的图片选择
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Keeps the activity and callback, then asks the server for the SDK settings. A success saves
     * them and reports initSuccess, then checks for an active interception notice.
     */
    public void init(Activity activity, final NewSDKCallBack callBack) {
        mSDKParameter = new SDKParameter(activity, callBack);
        PreferenceUtil.init(activity);
        // Both managers are created before the request, so their getters return objects from init
        // onward, even if the server later reports initFailed.
        mLoginManager = new LoginManager();
        mPayManager = new PayManager();
        Api.init(new MyJsonCallback<SDKInitInfo>() {
            @Override
            public void onResponse(SDKInitInfo sdkInitInfo) {
                PreferenceUtil.getInstance().saveSDKInitInfo(sdkInitInfo);
                // initSuccess comes before checkInterception, so the game learns init succeeded
                // before any interception dialog can appear.
                callBack.initSuccess(0);
                checkInterception();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.initFailed(code, msg);
            }
        });
    }

    /**
     * 拦截公告：倒计时未结束时保存并弹出
     */
    private void checkInterception() {
        Api.intercaption(new MyJsonCallback<IntercaptionInfo>() {
            @Override
            public void onResponse(IntercaptionInfo intercaptionInfo) {
                // A null reply or a countdown of 0 or below saves and shows nothing; only a
                // running countdown, e.g. 30, is saved and shown.
                if (intercaptionInfo != null && intercaptionInfo.getCountdown() > 0) {
                    PreferenceUtil.getInstance().saveInterceptionInfo(intercaptionInfo);
                    InterceptionDialog.onShowDialog(Constants.REQUESTCODE);
                }
            }
        });
    }

    public Activity getActivity() {
        // Returns null before init, which is how callers such as AlertDialog and onDestroy tell
        // that there is no host activity yet.
        return mSDKParameter == null ? null : mSDKParameter.getActivity();
    }

    public SDKParameter getSDKParameter() {
        return mSDKParameter;
    }

    public LoginManager getLoginManager() {
        return mLoginManager;
    }

    public PayManager getPayManager() {
        return mPayManager;
    }

    /**
     * 切换账号：退出当前账号后重新登录
     */
    public void switchAccount() {
        // Logs out first and then starts a fresh login; the order matters, because the new login
        // must not be followed by a logout.
        mLoginManager.quickLogout();
        mLoginManager.login();
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        // Only one listener is held: setting another replaces the previous one, and null stops
        // forwarding.
        mActivityResultListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
