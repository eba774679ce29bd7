/*
 * Static entry points the game calls, each forwarding to the SDKManager singleton, so init must
 * run before any other call. Login, logout, exit and pay go to the managers that init creates.
 * Role events and official-pay queries call Api directly and report every outcome through the
 * NewSDKCallBack given to init. The lifecycle hooks are empty, except onDestroy, which removes the
 * float view, and onActivityResult, which is passed on to the SDKManager listener.
 */
package com.selvidor.androidsdk.hcsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvidor.androidsdk.hcsdk.android.dialog.WebViewDialog;
import com.selvidor.androidsdk.hcsdk.android.view.FloatViewImpl;
import com.selvidor.androidsdk.hcsdk.bean.SDKGameAccountParam;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.db.EvenDBHelper;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyStringCallback;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对外接口
 */
public class SDKHelper {

    /**
     * 审核模式回调
     */
    public interface AudiCallBack {
        void getMode(int mode);
    }

    /**
     * Must come first: SDKManager creates its login and pay managers here, and before that login,
     * quickLogout, exit and pay would call a method on null.
     */
    public static void init(Activity activity, NewSDKCallBack callBack) {
        SDKManager.getInstance().init(activity, callBack);
    }

    public static void login() {
        SDKManager.getInstance().getLoginManager().login();
    }

    public static void quickLogout() {
        SDKManager.getInstance().getLoginManager().quickLogout();
    }

    public static void exit() {
        SDKManager.getInstance().getLoginManager().exit();
    }

    public static void pay(SDKPayParam sdkPayParam) {
        SDKManager.getInstance().getPayManager().pay(sdkPayParam);
    }

    /**
     * Returns the callback given to init; before init getSDKParameter is null, so any result
     * arriving then has nowhere to go.
     */
    private static NewSDKCallBack getCallBack() {
        return SDKManager.getInstance().getSDKParameter().getSdkCallBack();
    }

    /**
     * 角色事件上报。失败的事件存入本地数据库，登录后再批量上报
     */
    public static void gameAccount(final String event, final SDKGameAccountParam param) {
        // The param is saved before the request, so it is kept whether the report succeeds or
        // fails.
        PreferenceUtil.getInstance().saveGameAccount(param);
        Api.gameAccount(event, param, new MyStringCallback() {
            @Override
            public void onResponse(String data) {
                getCallBack().gameAccountSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
                // A failed event is stored only when a user is saved; the row is keyed by that
                // accid and holds "event|json", e.g. "levelUp|{...}" for the event "levelUp".
                if (userInfo != null) {
                    EvenDBHelper helper = new EvenDBHelper(SDKManager.getInstance().getActivity());
                    SQLiteDatabase db = helper.getWritableDatabase();
                    helper.insertEvent(db, userInfo.getAccid(), event + "|" + new Gson().toJson(param));
                }
                getCallBack().gameAccountFailed(code, msg);
            }
        });
    }

    /**
     * 官网充值：服务器开放时在网页中打开官网支付页
     */
    public static void showOfficialPay() {
        Api.getOfficial(new MyStringCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int state = object.getInt("state");
                    // Only state 1 opens the pay page and reports success; any other state, e.g.
                    // 0, becomes officialFailed with that state as its code.
                    if (state == 1) {
                        WebViewDialog.onShowDialog("支付", object.getString("url"));
                        getCallBack().officialSuccess(state);
                    } else {
                        getCallBack().officialFailed(state, "official closed");
                    }
                } catch (JSONException e) {
                    // A reply without a readable state goes to onError with code 1, so the game
                    // gets officialFailed(1, message).
                    onError(1, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                getCallBack().officialFailed(code, msg);
            }
        });
    }

    /**
     * 官网充值是否开放：state 1 开放，0 未开放
     */
    public static void isOfficialState() {
        Api.getOfficial(new MyStringCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    getCallBack().officialState(new JSONObject(data).getInt("state"));
                } catch (JSONException e) {
                    // A parse failure goes through onError, so the game always receives exactly
                    // one officialState, and any error reads as 0.
                    onError(1, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                getCallBack().officialState(0);
            }
        });
    }

    public static void getAudi(Activity activity, String clientId, String packageName, String versionCode, final AudiCallBack callBack) {
        // Only onResponse is overridden, so callBack.getMode is called on success alone and the
        // caller hears nothing when the request fails.
        Api.getAudi(clientId, packageName, versionCode, new MyJsonCallback<Integer>() {
            @Override
            public void onResponse(Integer mode) {
                callBack.getMode(mode);
            }
        });
    }

    /**
     * 没有OAID服务的设备返回空字符串
     */
    public static String getOaid() {
        // Always returns the empty string; no OAID lookup is made.
        return "";
    }

    // ------------------------- 生命周期 -------------------------

    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    /**
     * 宿主销毁时移除浮标
     */
    public static void onDestroy() {
        Activity activity = SDKManager.getInstance().getActivity();
        // The activity is null before init, and then there is no float view to remove.
        if (activity != null) {
            FloatViewImpl.getInstance(activity).removeFloat();
        }
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handed to the single listener in SDKManager, if one is set, e.g. for picking an image in
        // WebViewDialog.
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
