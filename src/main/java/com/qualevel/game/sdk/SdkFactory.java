/*
 * Puts the SDK objects chosen by SdkCreator behind one facade that the game calls for login, pei,
 * ads, reporting, language and quitting. The constructor builds the action, lifecycle, analytics
 * and let-status objects, then pushes product ids and extra params into the action. Each later
 * call is forwarded only when its target is non-null. startGame runs the server login check on a
 * worker thread, keeps the raw reply, and then either enters the game or shows a dialog that ends
 * the process.
 */
package com.qualevel.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.game.MainActivity;
import com.qualevel.game.R;
import com.qualevel.game.utils.LoggerUtil;
import com.qualevel.game.utils.PreferencesHelper;
import com.qualevel.game.utils.ReadUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SdkFactory {

    /**
     * initSdkName sets this to "ZD". startGame sends it as the sdk query parameter and compares it
     * with "BJL" before showing errors, so initSdkName has to run before startGame.
     */
    public static String sdkName = "";
    private final String tag = "SdkFactory";

    // 渠道号
    private String mSdkChannel;
    // 语言
    private String mLanguage;
    /**
     * Any of these four may be null, so every forwarding method checks its target before calling
     * it.
     */
    private SdkAction mSdkAction;
    private SdkLifeCycle mSdkLifeCycle;
    private SdkLetStatus mSdkLetStatus;
    private SdkAnalytics mSdkAnalytics;

    /**
     * getLanguage reloads this field from preferences on every call, so its current value never
     * decides the result by itself.
     */
    private String defaultLanguage = "";
    /**
     * Opened on the "sp_game" preferences file. changeLanguage writes its "defaultLanguage" key
     * and getLanguage reads it.
     */
    private final PreferencesHelper mLanguageHelper;

    Activity mActivity;

    /**
     * The constructor and startGame use this without a null check, so it must be non-null whenever
     * an action exists or a login check runs.
     */
    private SdkParams mSdkParams;

    private Bundle mSavedState;

    // SDK登陆验证返回结果
    private String mLoginCheckResult;
    /**
     * getSysInfo sends this fixed string as sourceVersion with every login-check request.
     */
    private final String sourceVersion = "20200418";

    // 检测sdkName
    public static void  initSdkName() {
        sdkName = "ZD";
    }

    /**
     * The order matters. Preferences and the SDK objects are created first, analytics is
     * initialised with the activity, and the action gets product ids before extra params. All of
     * this is done before any forwarding method can run.
     */
    public SdkFactory(Activity activity, Bundle savedInstanceState, SdkParams sdkParams) {
        this.mActivity = activity;
        this.mSavedState = savedInstanceState;
        this.mSdkParams = sdkParams;
        Log.d(tag, "activity: " + activity);
        // 初始化语言本地化对象
        mLanguageHelper = new PreferencesHelper(activity, "sp_game");
        // The action is passed this factory so that it can call back into it.
        mSdkAction = SdkCreator.getSdkAction(this, mActivity, mSavedState);
        mSdkLifeCycle = SdkCreator.getSdkLifeCycle(this, mActivity);
        mSdkAnalytics = SdkCreator.getSdkAnalytics();
        mSdkLetStatus = SdkCreator.getSdkLetStatus();
        if (mSdkAnalytics != null) {
            mSdkAnalytics.init(mActivity);
        }
        if (mSdkAction != null) {
            mSdkAction.setProductIdSetting(mSdkParams.getProductPrefix(), mSdkParams.getProductIdMap());
            mSdkAction.setExtra(mSdkParams.getExtra());
        }
    }

    /**
     * 获取渠道号
     * @return 渠道编码String
     */
    public String getSdkChannel() {
        // Returns null until setSdkChannel is called, because the constructor never sets it.
        return mSdkChannel;
    }

    /**
     * 设置SDK渠道号
     * @param channel 渠道编码
     */
    public void setSdkChannel(String channel) {
        this.mSdkChannel = channel;
    }

    /**
     * 更改游戏语言并保存
     *
     * @param language
     */
    public void changeLanguage(String language) {
        defaultLanguage = language;
        // getLanguage reads preferences before anything else, so after this call the stored value
        // wins over setLanguage and over locale matching on every later call.
        mLanguageHelper.putStringCommit("defaultLanguage", defaultLanguage);
    }


    /**
     * 设置语言
     * @param language
     */
    public void setLanguage(String language) {
        // Used only as the fallback result of getLanguage, when nothing is saved and no supported
        // language matches.
        this.mLanguage = language;
    }

    /** 退出 */
    public void logout() {
        if (mSdkAction != null) {
            mSdkAction.logout();
        }
    }

    /** 支付 */
    public void pei(String orderInfo) {
        if (mSdkAction != null) {
            mSdkAction.pei(orderInfo);
        }
    }

    /**
     * 支付(TS)
     */
    public void peiTS(String orderInfo, SdkPeiTSCallback sdkPeiTSCallback) {
        // Forwards the callback as it is. SdkAction's default peiTS ignores it, so the callback
        // fires only through a subclass override.
        if (mSdkAction != null) {
            mSdkAction.peiTS(orderInfo, sdkPeiTSCallback);
        }
    }

    /**
     * 展示平台广告
     */
    public void showAd(SdkAdCallback sdkAdCallback) {
        if (mSdkAction != null) {
            mSdkAction.showAd(sdkAdCallback);
        }
    }

    /** 点赞领红包 */
    public void giveLike(String orderInfo) {
        if (mSdkAction != null) {
            mSdkAction.giveLike(orderInfo);
        }
    }

    /** 客服聊天 */
    public void contact() {
        if (mSdkAction != null) {
            mSdkAction.contact();
        }
    }

    /** 渠道数据上报，根据需要添加参数 */
    public void report2Sdk(String type) {
        if (mSdkAction != null) {
            mSdkAction.report2Sdk(type);
        }
    }

    /** 切换账号 */
    public void switchAccount() {
        if (mSdkAction != null) {
            mSdkAction.switchAccount();
        }
    }

    /** 用户中心(TS) */
    public void userCenter(String orderInfo, SdkBindCallback sdkBindCallback) {
        if (mSdkAction != null) {
            mSdkAction.userCenter(orderInfo, sdkBindCallback);
        }
    }

    /**
     * 判断是否是龙珠项目
     */
    public boolean isDragonBall(Activity activity) {
        // Reads the project_name entry of the application meta-data. If the package lookup fails
        // or there is no meta-data bundle, an exception is thrown, logged, and the method returns
        // false.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String projectName = bundle.getString("project_name");
            if ("DragonBall".equals(projectName)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(tag, "project name is not valid");
        }
        return false;
    }

    /**
     * 游戏启动接口
     */
    public void initAndLogin() {
        // The login statistic is recorded right after the action call returns, whether or not an
        // action exists.
        if (mSdkAction != null) {
            mSdkAction.initAndLogin();
        }
        // 启动统计
        analyticsLoginAccount();
    }

    /** 获取AUDI(TS) */
    public void getAudi(SdkSelfCallback sdkSelfCallback) {
        if (mSdkAction != null) {
            mSdkAction.getAudi(sdkSelfCallback);
        }
    }

    /**
     * 获取SDK生命周期
     * @return SDK生命周期
     */
    public SdkLifeCycle getSdkLifeCycle() {
        // SdkCreator always builds a lifecycle object, so this returns a non-null value.
        return mSdkLifeCycle;
    }

    /**
     * 登陆接口
     */
    public void login() {
        if (mSdkAction != null) {
            mSdkAction.login();
        }
    }

    /**
     * 开始游戏统计
     */
    public void analyticsStartGame() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.startGame();
        }
    }

    /**
     * 开始加载配置
     */
    public void analyticsLoadCfg() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.startLoadCfg();
        }
    }

    /**
     * 结束加载配置
     */
    public void analyticsFinishCfg() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.finishLoadCfg();
        }
    }

    /**
     * 开始升级
     */
    public void analyticsStartUpgrade() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.startUpgrade();
        }
    }

    /**
     * 结束升级
     */
    public void analyticsFinishUpgrade() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.finishUpgrade();
        }
        // Besides recording the statistic, the end of the upgrade is when the action is told to
        // finish its resource loading.
        if(mSdkAction != null){
            mSdkAction.finishResLoading();
        }
    }

    /**
     * 登陆账号
     */
    public void analyticsLoginAccount() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.loginAccount();
        }
    }

    /**
     * 选服进入游戏
     */
    public void analyticsSelectServer() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.selectServer();
        }
    }

    /**
     * 退出游戏
     */
    public void analyticsExitGame() {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.exitGame();
        }
    }

    /**
     * 展示隐私协议页面
     */
    public void showPolicy(SdkPolicyCallback sdkPolicyCallback) {
        if (mSdkAction != null) {
            mSdkAction.showPolicy(sdkPolicyCallback);
        }
    }

    /**
     * Passes the raw login result string to analytics only. The action never sees it.
     */
    public void putUP(String loginResult) {
        if (mSdkAnalytics != null) {
            mSdkAnalytics.putUp(loginResult);
        }
    }

    /**
     * 发送让收益化数据
     */
    public void letStatus(String event) {
        // Both the params switch and a let-status object are required. Because SdkCreator returns
        // null for let-status, every event is currently dropped here.
        if (mSdkParams != null && mSdkParams.getOpenLetStatus()) {
            if (mSdkLetStatus != null) {
                mSdkLetStatus.letStatus(event);
            }
        }
    }

    /**
     * 获取SDK登陆验证结果
     */
    public String getLoginCheckResult() {
        // Holds the raw reply of the last startGame request, failure replies included. It is null
        // before the first request finishes.
        return mLoginCheckResult;
    }

    /**
     * 以线程形式掉接单独的sdk登陆验证接口来请求验证结果
     */
    public void startGame(final HashMap<String, String> params) {
        // The channel login button is hidden at once, on the calling thread, before the check
        // starts.
        if (mActivity != null) {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).channelLoginButtonVisible(false);
            }
        }

        // mLoginCheckResult is written on this worker thread, so getLoginCheckResult returns the
        // previous value or null until the request completes.
        new Thread(() -> {
            StringBuilder sb = new StringBuilder();
            // Values are appended exactly as given, each as key=value&, so the query prefix always
            // ends in & and the fixed os and sdk pairs follow directly. Only brand and model are
            // encoded, in getSysInfo.
            for (Map.Entry<String, String> entry:params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            HashMap<String, String> sysInfo = getSysInfo();
            for (Map.Entry<String, String> entry:sysInfo.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Example: server S, params {uid=7} and sysInfo {osVersion=30} give
            // S/loginchecknative?uid=7&osVersion=30&os=Android&sdk=ZD. HashMap iteration decides
            // the order of the pairs.
            String url = String.format("%s/loginchecknative?%sos=Android&sdk=%s"
                    , mSdkParams.getLoginCheckServer()
                    , sb.toString()
                    , sdkName);

            LoggerUtil.logVerbose(tag, "sdk登录验证url:" + url);
            // The reply text is stored before parsing, so it stays available even when its code
            // reports failure.
            mLoginCheckResult = ReadUtil.getWithTry(url, 3);
            LoggerUtil.logVerbose(tag, "sdk登录验证返回：" + mLoginCheckResult);

            // A null or empty reply counts as no answer and leads to the network alert in the else
            // branch.
            if (!TextUtils.isEmpty(mLoginCheckResult)) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(mLoginCheckResult);
                    int code = jsonObject.getIntValue("code");
                    // A non-zero code stops the flow and the game is never entered. The message is
                    // taken from msg, falling back to message, and is shown in the exit dialog
                    // unless it is empty or sdkName is "BJL".
                    if (code != 0) {
                        String msg = jsonObject.getString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = jsonObject.getString("message");
                        }
                        if (!TextUtils.isEmpty(msg) && !sdkName.equals("BJL") ) {
                            showAlertDialog(msg);
                        }
                        return ;
                    }
                } catch (Exception ex) {
                    // A reply that is not valid JSON counts as no answer: the network alert is
                    // shown and the game is not entered. A missing code reads as 0 through
                    // getIntValue.
                    LoggerUtil.logVerbose(tag, ex.getMessage() != null ? ex.getMessage() : "");
                    showAlertDialog(mActivity.getResources().getString(R.string.check_network));
                    return;
                }

                // 延迟0.1秒执行
                if (mActivity != null) {
                    if (mActivity instanceof MainActivity) {
                        // Entry waits 100 ms and runs on the Timer's own thread, not the UI
                        // thread. Only a MainActivity host is entered.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                ((MainActivity)mActivity).startEnterGame();
                            }
                        }, 100);
                    }

                }
            } else {
                // 没有获取到验证结果
                showAlertDialog(mActivity.getResources().getString(R.string.check_network));
            }
        }).start();
    }

    /**
     * 获取系统信息
     * @return HashMap<String, String>
     */
    private HashMap<String, String> getSysInfo() {
        HashMap<String, String> params = new HashMap<>();
        // If the package lookup throws, the map stays empty. If encoding throws, the map keeps
        // only the keys put before it. Either way startGame still sends the request.
        try {
            Context ctx = mActivity.getApplicationContext();

            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            String bundleIdentifier = ctx.getPackageName();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            int appVersionCode = packageInfo.versionCode;
            String brand = Build.BRAND;
            String model = Build.MODEL;

            params.put("osVersion", osVersion);

            params.put("packageName", bundleIdentifier);
            params.put("appVersion", String.valueOf(appVersionCode));
            params.put("sourceVersion", sourceVersion);

            // 字符串先encode
            params.put("brand", URLEncoder.encode(brand, "UTF-8"));
            // 字符串先encode
            params.put("model", URLEncoder.encode(model, "UTF-8"));
        } catch (Exception ex) {
            LoggerUtil.logVerbose(tag, "getSysInfo " + ex.getMessage());
        }

        return params;
    }

    /**
     * 获取用户的默认语言
     * - 如果有设置的语言直接返回设置的语言
     * - 如果没有根据当前手机系统的语言和SDK的配置信息进行匹配，如果匹配到，则更改语言，如果没有匹配到，则不更改
     *
     * @return 设置的语言或匹配到的语言
     */
    public String getLanguage() {
        // 在SDK更改语言后，保存成功后，进行返回，保证可以正确找到语言
        defaultLanguage = mLanguageHelper.getString("defaultLanguage", "");
        // A saved choice always wins over locale matching and setLanguage.
        if (!TextUtils.isEmpty(defaultLanguage)) {
            return defaultLanguage;
        }

        try {
            JSONObject clientParams = mSdkParams.getClientParams();
            // Without client params this returns the value given to setLanguage, which is null if
            // that was never called.
            if (clientParams == null) {
                return mLanguage;
            }

            if (clientParams.containsKey("supportLang")) {
                String sysLang = mActivity.getResources().getConfiguration().locale.getLanguage();
                LoggerUtil.logVerbose(tag, "本地手机系统设置语言：" + sysLang);
                JSONArray supportLangObj = clientParams.getJSONArray("supportLang");
                int langArraySize = supportLangObj.size();
                // Entries are checked in array order and the first hit returns. Example: system
                // "zh" with [{lang:"en"},{lang:"tw"}] fails the prefix test for "en", then returns
                // "tw" through the zh rule. With [{lang:"zh"},{lang:"tw"}] it returns "zh" first.
                if (langArraySize > 0) {
                    // 对比系统语言和后台配置的语言
                    for (int i = 0; i < langArraySize; i++) {
                        JSONObject item = supportLangObj.getJSONObject(i);
                        // An entry without lang yields null, and startsWith(null) throws. The
                        // catch then returns mLanguage without checking the later entries.
                        String lang = item.getString("lang");
                        // 前缀匹配
                        if (sysLang.startsWith(lang)) {
                            return lang;
                        }

                        // 繁体处理
                        if (sysLang.contains("zh") && "tw".equals(lang)) {
                            return "tw";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LoggerUtil.logVerbose(tag, "getLanguage " + ex.getMessage());
        }

        return mLanguage;
    }


    /**
     * Does nothing if there is no activity or it is finishing. Otherwise the dialog is built on
     * the UI thread, because startGame calls this from a worker thread.
     */
    private void showAlertDialog(final String msg) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.alert);
                builder.setMessage(msg);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                // The dialog cannot be dismissed any other way, and OK records exit statistics,
                // finishes the activity and ends the process, so every alert here ends the game.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok,
                        (dialog, which) -> {
                            analyticsExitGame();
                            mActivity.finish();
                            System.exit(0);
                        });
                builder.show();
            });
        }
    }

}
