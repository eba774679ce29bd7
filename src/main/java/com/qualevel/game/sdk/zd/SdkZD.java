/*
 * Connects the game to SDKHelper for init, login, logout, payment, event reporting and the getAudi
 * query. initAndLogin registers a single callback object. Its initSuccess starts login, and its
 * loginSuccess hands the uid and token to sdkFactory.startGame. Init and login failures become
 * dismissable alerts. peiTS and pei build an SDKPayParam and call SDKHelper.pay. Results come back
 * through that registered callback, which forwards them to the SdkPeiTSCallback last stored by
 * peiTS.
 */
package com.qualevel.game.sdk.zd;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.androidsdk.hcsdk.NewSDKCallBack;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.bean.SDKGameAccountParam;
import com.selvidor.androidsdk.hcsdk.bean.SDKLoginUser;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;
import com.qualevel.game.MainActivity;
import com.qualevel.game.R;
import com.qualevel.game.sdk.SdkAction;
import com.qualevel.game.sdk.SdkAdCallback;
import com.qualevel.game.sdk.SdkFactory;
import com.qualevel.game.sdk.SdkParams;
import com.qualevel.game.sdk.SdkPeiTSCallback;
import com.qualevel.game.sdk.SdkSelfCallback;
import com.qualevel.game.sdk.SdkUtils;

import java.util.HashMap;

public class SdkZD extends SdkAction {
    private static final String TAG = "SdkZD";

    private final SdkFactory sdkFactory;
    private final Activity mActivity;
    private String productPrefix;
    private JSONObject productIdMap;
    /**
     * Set only by peiTS and read by the payment callbacks. Each peiTS call replaces it, so only
     * the latest caller hears results. Payments started by pei report to whatever peiTS stored
     * last, or to nothing while it is null.
     */
    private SdkPeiTSCallback sdkPeiTSCallback;
    private String game_account_id;

    /**
     * The game language comes from SdkParams when it is set, otherwise "en"; the channel is always
     * "ppgame".
     */
    public SdkZD(SdkFactory sdkFactory, Activity activity, Bundle savedInstanceState) {
        this.sdkFactory = sdkFactory;
        this.mActivity = activity;

        if(SdkParams.getInstance() != null && SdkParams.getInstance().getGameLanguage() != null)
            sdkFactory.setLanguage(SdkParams.getInstance().getGameLanguage());
        else
            sdkFactory.setLanguage("en");
        sdkFactory.setSdkChannel("ppgame");
    }

    @Override
    public void initAndLogin() {
        SDKHelper.init(mActivity, new NewSDKCallBack() {
            @Override
            public void loginSuccess(SDKLoginUser loginUser) {
                // startGame receives the map keys "uid" and "sessionToken"; the uid is also kept
                // in game_account_id.
                HashMap<String, String> map = new HashMap<>();
                game_account_id = loginUser.getUid();
                String uid = loginUser.getUid();
                String token = loginUser.getToken();
                map.put("uid", uid);
                map.put("sessionToken", token);
                sdkFactory.startGame(map);
            }

            // Login starts only after init succeeds, so a failed init shows an alert and never
            // reaches login.
            @Override
            public void initSuccess(int code) {
                //init success
                login();
            }

            // Passing false means the dialog only dismisses; the app keeps running and init is not
            // retried.
            @Override
            public void initFailed(int code, String msg) {
                //init fail
                systemAlert(msg, false);
//                        初始化失败
            }

            @Override
            public void loginFailed(int code, String msg) {
                //login fail
                systemAlert("login fail: " + msg, false);
//                        登录失败
            }

            // The restart happens only when the host activity is a MainActivity; otherwise a
            // logout success does nothing.
            @Override
            public void logoutSuccess() {
                //logout success
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).restartGame();
                }
//                        登出成功
            }

            @Override
            public void logoutFailed(int code, String msg) {
                //logout fail
//                        登出失败
            }

            @Override
            public void paySuccess(String orderSn) {
                //pay success
                if (sdkPeiTSCallback != null)
                    sdkPeiTSCallback.paySuccess(orderSn);
//                        支付成功
            }

            @Override
            public void payFailed(int code, String msg) {
                //pay fail
                if (sdkPeiTSCallback != null)
                    sdkPeiTSCallback.payFailed(code, msg);
//                        支付失败
            }

            @Override
            public void exit() {
                //this game need not exit
            }

            @Override
            public void gameAccountSuccess() {//no need

            }

            @Override
            public void gameAccountFailed(int code, String msg) {// no need

            }

            @Override
            public void officialSuccess(int code) {
//                        加入官方渠道
            }

            @Override
            public void officialFailed(int code, String msg) {
//                        加入官方渠道失败
            }

            @Override
            public void officialState(int state) {
//                        是否已经加入官方渠道
            }
        });


    }

    @Override
    public void login() {
        SDKHelper.login();
    }

    @Override
    public void switchAccount() {

    }

    @Override
    public void logout() {
        // login is called right after quickLogout, without waiting for logoutSuccess.
        SDKHelper.quickLogout();
        login();
    }

    @Override
    public void setProductIdSetting(String productPrefix, JSONObject productIdMap) {
        this.productIdMap = productIdMap;
        this.productPrefix = productPrefix;
    }

    @Override
    public void peiTS(String productId, SdkPeiTSCallback sdkPeiTSCallback) {
        // Stored before the request is built so the result callbacks can reach it. An exception
        // below skips SDKHelper.pay but leaves this callback in place.
        this.sdkPeiTSCallback = sdkPeiTSCallback;
        try {
            SDKPayParam payParam = new SDKPayParam();
            payParam.setCp_goods_id(productId);  //商品id
            // The order id is the 32-character hex MD5 of the current millisecond time plus an
            // unpadded random int from 0 to 99999998, so its length varies. For example, a random
            // value of 4821 adds only four digits.
            String cpOrderId = SdkUtils.md5("" + System.currentTimeMillis()) + (int) (Math.random() * 99999999);
            payParam.setCp_order_id(cpOrderId);   //订单号
            payParam.setQuantity("1");
            payParam.setRole_id("f2b9442e-dc90-4b96-8943-11b2e568c76c");//角色id
            payParam.setRole_name("New Userf2b9");//角色名称
            payParam.setServer_id("198");//需要游戏开发者提供服务器id
            payParam.setServer_name("198");//需要游戏开发者提供服务器名称
            // Extra joins four fields with "|": platform, package name, order id and role id, the
            // same layout pei uses.
            payParam.setExtra("Android" + "|" + mActivity.getApplication().getPackageName() + "|" + cpOrderId + "|" + "f2b9442e-dc90-4b96-8943-11b2e568c76c");
            Log.d(TAG, "peiTS: cpOrderId:" + cpOrderId + ".." + productId + ".." + "f2b9442e-dc90-4b96-8943-11b2e568c76c");
            SDKHelper.pay(payParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pei(String payData) {
        Log.d(TAG, "payData: " + payData);
        try {
            // payData must be a JSON object with itemId, cpOrderId and userId, plus a
            // characterInfo object holding characterName, serverId and serverName.
            JSONObject jsonObject = JSON.parseObject(payData);
            SDKPayParam payParam = new SDKPayParam();
            payParam.setCp_goods_id(jsonObject.getString("itemId"));  //商品id
            String cpOrderId = jsonObject.getString("cpOrderId");
            payParam.setCp_order_id(cpOrderId);   //订单号
            payParam.setQuantity("1");
            // If characterInfo is absent this is null and the next read throws. The catch then
            // skips SDKHelper.pay, so malformed payData starts no payment and triggers no
            // callback.
            JSONObject characterInfo = jsonObject.getJSONObject("characterInfo");
            String userId = jsonObject.getString("userId");
            // The role id sent is the top-level userId, not a characterInfo field; it is also the
            // last field of extra.
            payParam.setRole_id(userId);//角色id
            payParam.setRole_name(characterInfo.getString("characterName"));//角色名称
            payParam.setServer_id(characterInfo.getString("serverId"));//需要游戏开发者提供服务器id
            payParam.setServer_name(characterInfo.getString("serverName"));//需要游戏开发者提供服务器名称
            payParam.setExtra("Android" + "|" + mActivity.getApplication().getPackageName() + "|" + cpOrderId + "|" + userId);
            SDKHelper.pay(payParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report2Sdk(String msg) {
        Log.d(TAG, "report2Sdk: " + msg);
        try {
            JSONObject jsonObject = JSON.parseObject(msg);
            // getIntValue gives 0 for a missing dataType, and 0 or any unlisted value matches no
            // case, so nothing is reported. A missing roleLevel likewise becomes "0".
            int dataType = jsonObject.getIntValue("dataType");
            SDKGameAccountParam param = new SDKGameAccountParam();
            param.setServerId(jsonObject.getString("serverID"));
            param.setServerName(jsonObject.getString("serverName"));
            param.setRoleId(jsonObject.getString("roleID"));
            param.setRoleName(jsonObject.getString("roleName"));
            param.setRoleLevel(String.valueOf(jsonObject.getIntValue("roleLevel")));

            // Each known dataType maps to one event name, except 1, which sends two. Case order
            // does not matter because every other case ends in break.
            switch (dataType) {
                case 1: //进入游戏
                    SDKHelper.gameAccount("start_game_succ ", param);
                    // falls through: entering the game also reports the profession choice
                case 2: //选职业
                    SDKHelper.gameAccount("choose_profession_succ ", param);
                    break;
                case 4: //角色升级
                    SDKHelper.gameAccount("roleLevel ", param);
                    break;
                case 3: //选屏
                    SDKHelper.gameAccount("start_gamescreen_succ ", param);
                    break;
                case 7: //新手完成
                    SDKHelper.gameAccount("newTutorialCom ", param);
                    break;

                case 12: // 角色关卡升级
                    SDKHelper.gameAccount("mainStageLevel", param);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void giveLike(String link) {

    }

    @Override
    public void userCenter() {

    }

    @Override
    public void showAd(SdkAdCallback sdkAdCallback) {

    }


    @Override
    public boolean showQuitView() {
        return true;
    }

    @Override
    public void contact() {

    }

    @Override
    public void setExtra(JSONObject extra) {

    }

    /**
     * runOnUiThread lets this run from any thread, since Android dialogs must be created and shown
     * on the main thread. With isExit true, confirming ends the process; with false it only closes
     * the dialog.
     */
    private void systemAlert(String msgId, boolean isExit) {
        mActivity.runOnUiThread(() -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setTitle("Alert");
            alertDialogBuilder.setMessage(msgId);
            alertDialogBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                if (isExit) {
                    // exit current game
                    System.exit(0);

                } else {
                    // close dialog
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        });
    }

    /**
     * Returns versionCode as a string, or "" when the package lookup throws, so getAudi always
     * gets a non-null value.
     */
    private String getPackageVersionCode() {
        String packageVersionCode = "";
        try {
            packageVersionCode = "" + mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            Log.e(TAG, "getPackageVersionCode error: " + ex.getMessage());
        }
        return packageVersionCode;
    }

    @Override
    public void getAudi(SdkSelfCallback callback) {
        // With no activity it returns without invoking callback, so the caller receives no mode at
        // all.
        if(mActivity == null){
            return;
        }
        // Sends the client_id string resource, the package name and the version code; the mode
        // reaches callback only if one was given.
        SDKHelper.getAudi(mActivity, mActivity.getString(R.string.client_id)
                , mActivity.getPackageName(), getPackageVersionCode(), mode -> {
                    if(callback != null){
                        callback.getMode(mode);
                    }
                });
    }
}
