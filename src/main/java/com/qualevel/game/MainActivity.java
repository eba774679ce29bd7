/*
 * Runs a game inside either an Egret native container or a WebView, chosen from the SDK
 * parameters, and connects the game to a third-party SDK wrapper. onCreate loads settings and
 * version configs into fields, then either starts the game container at once or hands off to SDK
 * init and login. startEnterGame builds the container, loads the game URL and lays a splash
 * background, mask and spinner over it. The game calls back through named events, either native
 * external interfaces or the "jsbind" JavaScript object, and every one of them funnels into
 * startGameNotice. Results go back to the game through callExternalInterface or
 * evaluateJavascript, and activity lifecycle callbacks are forwarded to the SDK lifecycle object
 * when it exists.
 */
package com.qualevel.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.http.SslError;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.game.sdk.SdkAdCallback;
import com.qualevel.game.sdk.SdkBindCallback;
import com.qualevel.game.sdk.SdkFactory;
import com.qualevel.game.sdk.SdkParams;
import com.qualevel.game.sdk.SdkPeiTSCallback;
import com.qualevel.game.utils.GameNoticeType;
import com.qualevel.game.utils.GameUpdateUtil;
import com.qualevel.game.utils.IPUtil;
import com.qualevel.game.utils.LoggerUtil;
import com.qualevel.game.utils.ObbUtil;
import com.qualevel.game.utils.ReadUtil;
import com.qualevel.game.utils.ReportType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends Activity {
    private static final String tag = "MainActivity";

    /**
     * Set only when the native container is chosen. Many methods test it for null to choose
     * between native and WebView handling, so it has to stay null in WebView mode.
     */
    private EgretNativeAndroid mNativeAndroid;
    /**
     * Created by loadWebEgret. It is the container, and the parent of the splash views, only while
     * mNativeAndroid is null.
     */
    private WebView mGameWebView;
    private RelativeLayout sdkLoginRel;
    private Button loginBtn;
    private SdkFactory mSdkFactory;
    private SdkParams mSdkParams;
    private ImageView mChannelImageBg;
    private ImageView mMaskImage;
    private ProgressBar mProgressBar;
    /**
     * Base path from the launching intent's "preloadPath" extra. It is joined with the directory
     * derived from mGameUrl to find local game files such as the version, the JSON maps and
     * json.gz.
     */
    private String mPreloadPath;
    private int mTestMode;
    private int mCheckTime;
    private String mUpdateUrl;
    private String mGameUrl;
    /**
     * True picks EgretNativeAndroid and false the WebView. It is set from !isWebVer() and forced
     * to true in test mode 4.
     */
    private boolean mLoadNative;
    /**
     * Holds this activity so that lambdas and anonymous callbacks can refer to it.
     */
    private MainActivity mActivity;
    /**
     * Version config parsed from "vvcc.bin". Both start payloads send it as "versionConfig" when
     * it is not null.
     */
    private JSONObject mVersionConfig;
    /**
     * Alternate version config from "vvcc_tc.bin". It is loaded only when "game/infoinfo.bin"
     * contains "|", otherwise it stays null, and it is sent in the startTsGame reply.
     */
    private JSONObject mVersionConfigTs;
    /**
     * Config from "vc_obb", loaded only when ObbUtil reports an OBB file. startNativeGame puts it
     * into the payload even when it is null.
     */
    private JSONObject mVersionConfigObb;

    /**
     * Base64 text that startEnterGame decodes as UTF-8 into the game address. That address is used
     * only in test mode 4, in place of mGameUrl.
     */
    private static final String GAME_URL_TS = "aHR0cDovL3Rvb2wuZWdyZXQtbGFicy5vcmcvV2VpZHVhbi9nYW1lL2luZGV4Lmh0bWw=";

    /**
     * Order matters here. The SDK params and factory must exist before initData and
     * checkChannelExist, and initData must fill mGameUrl and mLoadNative before checkChannelExist
     * can call startEnterGame. savedInstanceState is handed on to the factory.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_new);
        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSdkParams = SdkParams.getInstance();

        mSdkFactory = new  SdkFactory(mActivity, savedInstanceState, mSdkParams);

        initData();

        checkChannelExist();

        // checkChannelExist may have gone straight into startEnterGame. Its runOnUiThread block
        // then runs at once, because this is already the UI thread, and replaces the content view.
        // These lookups can therefore return null, and the null checks here and in
        // channelLoginButtonVisible allow for that.
        sdkLoginRel = findViewById(R.id.login_rel);
        loginBtn = findViewById(R.id.login_btn);
        if (loginBtn != null) {
            // Each click asks the SDK factory to log in.
            loginBtn.setOnClickListener(view -> mSdkFactory.login());
        }
        //登录按钮入口默认隐藏
        channelLoginButtonVisible(false);
    }

    /**
     * Copies the launch settings from the intent and SdkParams into fields and loads the version
     * configs. startEnterGame and the two start payloads later read these fields.
     */
    private void initData() {
        //获取资源预加载路径
        mPreloadPath = getIntent().getStringExtra("preloadPath");
        //从sdk参数获取信息
        mSdkParams = SdkParams.getInstance();
        mTestMode = mSdkParams.getTestMode();
        mCheckTime = mSdkParams.getCheckTime();
        mUpdateUrl = mSdkParams.getUpdate();
        // mGameUrl is loaded by the container outside test mode 4. It is also passed to ReadUtil,
        // together with mPreloadPath, to locate local files.
        mGameUrl = mSdkParams.getRealUrl();
        // isWebVer() true selects the WebView; false selects the native container.
        mLoadNative = !mSdkParams.isWebVer();

        mVersionConfig = ReadUtil.getVersionConfigToJsonObject(mActivity, "vvcc.bin");
        //内容含有"|"时读取备用版本配置
        try (InputStream inputStream = this.getAssets().open("game/infoinfo.bin")) {
            // available() is taken as the asset length and one read() call fills the buffer. The
            // bytes are decoded with the platform default charset, and only the "|" test below
            // uses the text.
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            String urlFlag = new String(bytes);
            // A "|" anywhere in the file switches on the alternate config, and without one
            // mVersionConfigTs stays null. An IOException, such as a missing asset, is printed and
            // also leaves it null.
            if(urlFlag.contains("|")){
                mVersionConfigTs = ReadUtil.getVersionConfigToJsonObject(mActivity, "vvcc_tc.bin");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // obb资源总包
        ObbUtil obbUtil = ObbUtil.getInstance();
        //判断obb文件是否存在
        boolean hasObbFile = obbUtil.hasObbFile();
        // Without an OBB file mVersionConfigObb stays null.
        if (hasObbFile) {
            mVersionConfigObb = ReadUtil.getVersionConfigToJsonObject(mActivity, "vc_obb");
        }
    }

    /**
     * 初始化游戏容器
     */
    private void initGameContainer() {
        // Builds one container per call. The native path sets mNativeAndroid and the WebView path
        // sets mGameWebView, so callers clear mNativeAndroid first to make its null-ness reflect
        // this call.
        if (mLoadNative) {
            loadNativeAndroidEgret();
        } else {
            loadWebEgret();
        }
    }

    private void checkChannelExist() {
        // With no SDK name or no login check server, the SDK login step is skipped and the game
        // starts right away.
        if (SdkFactory.sdkName.isEmpty() || mSdkParams.getLoginCheckServer() == null) {
            startEnterGame();
            return;
        }

        int testMode = mSdkParams.getTestMode();
        boolean unityGameSdkLogin = mSdkParams.isUnityGameSdkLogin();
        // Past the early return, each path reports the SDK_START_LOGIN step, starts SDK init and
        // login, and then calls the SDK lifecycle's create. startEnterGame is not called from here
        // in that case.
        if (testMode != 4 || unityGameSdkLogin) {
            logReport(ReportType.SDK_START_LOGIN.getType());
            mSdkFactory.initAndLogin();
            mSdkFactory.getSdkLifeCycle().create();
        } else {
            logReport(ReportType.SDK_START_LOGIN.getType());
            mSdkFactory.initAndLogin();
            mSdkFactory.getSdkLifeCycle().create();
        }
    }

    /**
     * Public entry that builds the container and loads the game. The UI work is posted with
     * runOnUiThread, so it can be called off the main thread, and it runs immediately when already
     * on it.
     */
    public void startEnterGame() {
        if (mSdkParams.getTestMode() == 4) {
            runOnUiThread(() -> {
                // Decoded on each call, and the decoded address is logged at verbose level.
                String gameUrlTs = new String(Base64.decode(GAME_URL_TS, Base64.DEFAULT), StandardCharsets.UTF_8);
                Log.v(tag, "gameUrlTs: " + gameUrlTs);
                // Drops any earlier container reference so that initGameContainer starts fresh.
                if (mNativeAndroid != null) {
                    mNativeAndroid = null;
                }
                //测试模式4只用原生容器加载
                mLoadNative = true;
                initGameContainer();
                // If initialize fails, the file "runtime-dex.jar" in the app files directory, when
                // present, is made read-only and initialize is tried once more. A second failure
                // shows a toast and returns, leaving the current content view without a splash.
                if (!mNativeAndroid.initialize(gameUrlTs)) {
                    File runtimeDex = new File(getFilesDir(), "runtime-dex.jar");
                    if (runtimeDex.exists()) {
                        runtimeDex.setReadOnly();
                    }
                    if (!mNativeAndroid.initialize(gameUrlTs)) {
                        Toast.makeText(mActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The native root layout replaces the main layout as the content view, and the
                // splash overlay then goes on top of it.
                setContentView(mNativeAndroid.getRootFrameLayout());
                setChannelImageBg();
            });
        }

        else {
            // Test mode 1 reports SERVER_MODE_1; every other mode that reaches here, such as 0, 2
            // or 3, reports SERVER_MODE_2.
            logReport(mSdkParams.getTestMode() == 1 ? ReportType.SERVER_MODE_1.getType() : ReportType.SERVER_MODE_2.getType());
            runOnUiThread(() -> {
                Log.v(tag, "gameUrl: " + mGameUrl);
                if (mNativeAndroid != null) {
                    mNativeAndroid = null;
                }
                initGameContainer();
                // A non-null instance after initGameContainer means the native path was chosen.
                // Otherwise the WebView loads mGameUrl directly and becomes the content view.
                if (mNativeAndroid != null) {
                    if (!mNativeAndroid.initialize(mGameUrl)) {
                        File runtimeDex = new File(getFilesDir(), "runtime-dex.jar");
                        if (runtimeDex.exists()) {
                            runtimeDex.setReadOnly();
                        }
                        if (!mNativeAndroid.initialize(mGameUrl)) {
                            Toast.makeText(mActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    setContentView(mNativeAndroid.getRootFrameLayout());
                } else {
                    mGameWebView.loadUrl(mGameUrl);
                    setContentView(mGameWebView);
                }

                // The splash overlay is added to whichever container was just installed.
                setChannelImageBg();
            });
        }
    }

    /**
     * 闪屏设置
     */
    public void setChannelImageBg() {
        // Builds three new overlay views on each call and adds them in order. Later children draw
        // over earlier ones, so the background sits at the bottom, the mask over it and the
        // centered spinner on top. The fields keep references so that removeChannelImageBg can
        // take the same views off.
        mChannelImageBg = new ImageView(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mChannelImageBg.setLayoutParams(params);
        mChannelImageBg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The bitmap is decoded from R.mipmap.bg and stretched by FIT_XY to fill the parent.
        mChannelImageBg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bg));

        mMaskImage = new ImageView(mActivity);
        mMaskImage.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.mask));
        mMaskImage.setScaleType(ImageView.ScaleType.FIT_XY);

        mProgressBar = new ProgressBar(mActivity);
        mProgressBar.setIndeterminate(true);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressBarParams);

        // Uses the same mNativeAndroid test as removeChannelImageBg, so that removal targets the
        // parent the views were added to.
        if (mNativeAndroid != null) {
            mNativeAndroid.getRootFrameLayout().addView(mChannelImageBg);
            mNativeAndroid.getRootFrameLayout().addView(mMaskImage);
            mNativeAndroid.getRootFrameLayout().addView(mProgressBar);
        } else {
            mGameWebView.addView(mChannelImageBg);
            mGameWebView.addView(mMaskImage);
            mGameWebView.addView(mProgressBar);
        }
    }

    /**
     * Runs on the UI thread because it is reached from game events, and WebView JavaScript
     * interface calls arrive on a background thread. Each view is removed from the container
     * picked by the same mNativeAndroid test used when adding, and the fields themselves are not
     * cleared.
     */
    private void removeChannelImageBg() {
        runOnUiThread(() -> {
            if (mChannelImageBg != null) {
                if (mNativeAndroid != null) {
                    mNativeAndroid.getRootFrameLayout().removeView(mChannelImageBg);
                } else {
                    mGameWebView.removeView(mChannelImageBg);
                }
            }

            if (mMaskImage != null) {
                if (mNativeAndroid != null) {
                    mNativeAndroid.getRootFrameLayout().removeView(mMaskImage);
                } else {
                    mGameWebView.removeView(mMaskImage);
                }
            }

            if (mProgressBar != null) {
                if (mNativeAndroid != null) {
                    mNativeAndroid.getRootFrameLayout().removeView(mProgressBar);
                } else {
                    mGameWebView.removeView(mProgressBar);
                }
            }
        });
    }

    /**
     * 上报操作
     *
     * @param code ReportType
     */
    private void logReport(int code) {
        // Wraps the step code in a one-key JSON object. The key is "dataType" when the factory's
        // activity check returns true and "stepKey" otherwise; for example, code 5 gives
        // {"stepKey":5} in the second case. Any exception from the factory or the JSON is logged
        // and swallowed.
        try {
            JSONObject report = new JSONObject();
            if (mSdkFactory.isDragonBall(mActivity)) {
                report.put("dataType", code);
            } else {
                report.put("stepKey", code);
            }
            mSdkFactory.report2Sdk(report.toString());
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }

    /**
     * 设置游戏登录隐藏图标展示
     *
     * @param visible true:可见
     */
    public void channelLoginButtonVisible(boolean visible) {
        //注意界面渲染要在UI主线程
        runOnUiThread(() -> {
            // INVISIBLE hides the panel but keeps its layout space. Posting to the UI thread lets
            // callers on any thread use this method.
            if (sdkLoginRel != null) {
                sdkLoginRel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * -------------------------------------------------------------------------------------------
     * EgretNativeAndroid 原生加载实现
     */
    private void loadNativeAndroidEgret() {
        // Assigned before the GL check. When OpenGL ES 2.0 is unsupported, the toast shows and the
        // early return skips the config and setExternalInterfaces, while mNativeAndroid stays set.
        mNativeAndroid = new EgretNativeAndroid(mActivity);
        if (!mNativeAndroid.checkGlEsVersion()) {
            Toast.makeText(mActivity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        mNativeAndroid.config.showFPS = false;
        mNativeAndroid.config.fpsLogTime = -1;
        // getNativeRender() of 0 or less disables native rendering, while a value such as 1 keeps
        // it on.
        mNativeAndroid.config.disableNativeRender = mSdkParams.getNativeRender() <= 0;
        mNativeAndroid.config.clearCache = false;
        mNativeAndroid.config.loadingTimeout = 0;
        mNativeAndroid.config.preloadPath = mPreloadPath;

        // Interfaces are registered here, before startEnterGame calls initialize.
        setExternalInterfaces();
    }

    /**
     * -------------------------------------------------------------------------------------------
     * WebView 加载实现
     */
    private void loadWebEgret() {
        // Configures a WebView with JavaScript and DOM storage on, and file access and content
        // access on. On API 16 and above, file URLs are barred from reaching other file or
        // universal origins, and password saving is off. The "jsbind" bridge is attached last.
        mGameWebView = new WebView(mActivity);

        WebSettings webSettings = mGameWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);

        mGameWebView.setBackgroundColor(Color.BLACK);
        mGameWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("file://")) {
                    return (url.endsWith(".js"));
                }

                return false;
            }

            // Same rule for the request-based overload that is used on API 21 and above. The SDK
            // check inside keeps the body from running on older devices.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("file://")) {
                        return (url.endsWith(".js"));
                    }
                }
                return false;
            }

            // Delegates to the base WebViewClient, whose default handling cancels the request.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Exposes AndroidToJs to page JavaScript as window.jsbind; only its @JavascriptInterface
        // methods can be called.
        mGameWebView.addJavascriptInterface(new AndroidToJs(this), "jsbind");
    }

    /**
     * 静态java类给游戏js调用
     */
    public static class AndroidToJs {

        /**
         * Bridge object for the WebView. Each method forwards one JavaScript call to
         * startGameNotice with a fixed event name, passing "" when JavaScript supplies no
         * argument. The activity is cast to MainActivity on every call, so it must be built with a
         * MainActivity. It offers a subset of the native events: switchAccount, startTsGame,
         * sendLog, checkNativeVer, loadJson and labelCopy are registered only in
         * setExternalInterfaces.
         */
        private final Activity mActivity;

        public AndroidToJs(Activity activity) {
            mActivity = activity;
        }

        /**
         * 切换界面
         */
        @JavascriptInterface
        public void changeView() {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.CHANGE_VIEW, "changeView", "");
        }

        /**
         * 切换第三方平台语言版本
         *
         * @param language 语言
         */
        @JavascriptInterface
        public void changeLanguage(String language) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.CHANGE_LANGUAGE, "changeLanguage", language);
        }

        /**
         * 刷新切换第三方账号登录
         */
        @JavascriptInterface
        public void refresh() {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.REFRESH, "refresh", "");
        }

        /**
         * 开始游戏
         */
        @JavascriptInterface
        public void startGame() {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.START_GAME, "startGame", "");
        }

        /**
         * 游戏内事件
         *
         * @param jsonValue 游戏传参
         */
        @JavascriptInterface
        public void pei(String jsonValue) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.PEI, "pei", jsonValue);
        }

        /**
         * 给第三方平台点赞功能
         *
         * @param jsonValue 游戏传参
         */
        @JavascriptInterface
        public void giveLike(String jsonValue) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.GIVE_LIKE, "giveLike", jsonValue);
        }

        /**
         * 联系游戏客服
         */
        @JavascriptInterface
        public void contact() {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.CONTACT, "contact", "");
        }

        /**
         * 游戏数据上报至SDK
         *
         * @param data 上报的数据
         */
        @JavascriptInterface
        public void report2Third(String data) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.REPORT_TO_THIRD, "report2Third", data);
        }

        /**
         * 打开游戏界面的某个url链接
         *
         * @param url 链接
         */
        @JavascriptInterface
        public void openURL(String url) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.OPEN_URL, "openURL", url);
        }

        /**
         * 调用SDK广告接口
         *
         * @param data 请求展示参数
         */
        @JavascriptInterface
        public void showAd(String data) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.SHOW_AD, "showAd", data);
        }

        /**
         * 调用SDK的充值接口
         *
         * @param data 请求展示参数
         */
        @JavascriptInterface
        public void peiNative(String data) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.PEI_NATIVE, "peiNative", data);
        }

        /**
         * 调用SDK断线重连接口
         */
        @JavascriptInterface
        public void netError(String status) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.NET_ERROR, "netError", status);
        }

        /**
         * 显示输入框
         */
        @JavascriptInterface
        public void showInputText(String status) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.SHOW_INPUT_TEXT, "showInputText", status);
        }

        /**
         * 隐藏输入框
         */
        @JavascriptInterface
        public void hiddenKeyBoard(String status) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.HIDDEN_KEYBOARD, "hiddenKeyBoard", status);
        }

        /**
         * 发邮件接口
         */
        @JavascriptInterface
        public void sendEmail(String status) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.SEND_EMAIL, "sendEmail", status);
        }

        /**
         * 触发侧边栏网页
         */
        @JavascriptInterface
        public void userCenter(String url) {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.USER_CENTER, "userCenter", url);
        }

        /**
         * 检查当前网络是否是WiFi
         */
        @JavascriptInterface
        public void checkIsWifi() {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.CHECK_IS_WIFI, "checkIsWifi", "");
        }

        /**
         * 检查当前的电池容量
         */
        @JavascriptInterface
        public void electricityLevel() {
            ((MainActivity) mActivity).startGameNotice(GameNoticeType.ELECTRICITY_LEVEL, "electricityLevel", "");
        }
    }

    /**
     * Registers each game-callable name on the native container, and every handler passes its name
     * and string argument to startGameNotice. "checkNativeVer" maps to START_GAME_CHECK_VER rather
     * than to a same-named type. This runs from loadNativeAndroidEgret, before initialize.
     */
    private void setExternalInterfaces() {
        mNativeAndroid.setExternalInterface("changeView", arg -> {
            startGameNotice(GameNoticeType.CHANGE_VIEW, "changeView", arg);
        });
        mNativeAndroid.setExternalInterface("changeLanguage", arg -> {
            startGameNotice(GameNoticeType.CHANGE_LANGUAGE, "changeLanguage", arg);
        });
        mNativeAndroid.setExternalInterface("refresh", arg -> {
            startGameNotice(GameNoticeType.REFRESH, "refresh", arg);
        });
        mNativeAndroid.setExternalInterface("startGame", arg -> {
            startGameNotice(GameNoticeType.START_GAME, "startGame", arg);
        });
        mNativeAndroid.setExternalInterface("pei", arg -> {
            startGameNotice(GameNoticeType.PEI, "pei", arg);
        });
        mNativeAndroid.setExternalInterface("giveLike", arg -> {
            startGameNotice(GameNoticeType.GIVE_LIKE, "giveLike", arg);
        });
        mNativeAndroid.setExternalInterface("contact", arg -> {
            startGameNotice(GameNoticeType.CONTACT, "contact", arg);
        });
        mNativeAndroid.setExternalInterface("report2Third", arg -> {
            startGameNotice(GameNoticeType.REPORT_TO_THIRD, "report2Third", arg);
        });
        mNativeAndroid.setExternalInterface("openURL", arg -> {
            startGameNotice(GameNoticeType.OPEN_URL, "openURL", arg);
        });
        mNativeAndroid.setExternalInterface("switchAccount", arg -> {
            startGameNotice(GameNoticeType.SWITCH_ACCOUNT, "switchAccount", arg);
        });
        mNativeAndroid.setExternalInterface("userCenter", arg -> {
            startGameNotice(GameNoticeType.USER_CENTER, "userCenter", arg);
        });
        mNativeAndroid.setExternalInterface("startTsGame", arg -> {
            startGameNotice(GameNoticeType.START_TS_GAME, "startTsGame", arg);
        });
        mNativeAndroid.setExternalInterface("sendLog", arg -> {
            startGameNotice(GameNoticeType.SEND_LOG, "sendLog", arg);
        });
        mNativeAndroid.setExternalInterface("checkNativeVer", arg -> {
            startGameNotice(GameNoticeType.START_GAME_CHECK_VER, "checkNativeVer", arg);
        });
        mNativeAndroid.setExternalInterface("loadJson", arg -> {
            startGameNotice(GameNoticeType.LOAD_JSON, "loadJson", arg);
        });
        mNativeAndroid.setExternalInterface("labelCopy", arg -> {
            startGameNotice(GameNoticeType.LABEL_COPY, "labelCopy", arg);
        });
        mNativeAndroid.setExternalInterface("showAd", arg -> {
            startGameNotice(GameNoticeType.SHOW_AD, "showAd", arg);
        });
        mNativeAndroid.setExternalInterface("peiNative", arg -> {
            startGameNotice(GameNoticeType.PEI_NATIVE, "peiNative", arg);
        });
        mNativeAndroid.setExternalInterface("netError", arg -> {
            startGameNotice(GameNoticeType.NET_ERROR, "netError", arg);
        });
        mNativeAndroid.setExternalInterface("showInputText", arg -> {
            startGameNotice(GameNoticeType.SHOW_INPUT_TEXT, "showInputText", arg);
        });
        mNativeAndroid.setExternalInterface("hiddenKeyBoard", arg -> {
            startGameNotice(GameNoticeType.HIDDEN_KEYBOARD, "hiddenKeyBoard", arg);
        });
        mNativeAndroid.setExternalInterface("sendEmail", arg -> {
            startGameNotice(GameNoticeType.SEND_EMAIL, "sendEmail", arg);
        });
        //读取网络状态
        mNativeAndroid.setExternalInterface("checkIsWifi", arg -> {
            startGameNotice(GameNoticeType.CHECK_IS_WIFI, "checkIsWifi", arg);
        });
        // 读取电池电量
        mNativeAndroid.setExternalInterface("electricityLevel", arg -> {
            startGameNotice(GameNoticeType.ELECTRICITY_LEVEL, "electricityLevel", arg);
        });
    }

    /**
     * 游戏客户端事件监听入口
     *
     * @param gameNoticeType 游戏端事件分发类型
     * @param eventName      事件名称
     * @param arg            参数
     */
    public void startGameNotice(GameNoticeType gameNoticeType, String eventName, String arg) {
        // Central dispatcher for game events from both containers, and it may run off the UI
        // thread because WebView bridge calls do. Types with no case here, among them
        // SHOW_INPUT_TEXT, HIDDEN_KEYBOARD, CHECK_IS_WIFI and ELECTRICITY_LEVEL, are only logged.
        Log.v(tag, "游戏客户端事件：" + gameNoticeType.name() + " -> " + eventName + " -> " + arg);
        switch (gameNoticeType) {
            case CHANGE_VIEW:
                // Takes the splash background, mask and spinner off the container.
                removeChannelImageBg();
                break;
            case CHANGE_LANGUAGE:
                // The language goes to the SDK first, and then the activity restarts through
                // LaunchActivity so the game reloads.
                mSdkFactory.changeLanguage(arg);
                //重启游戏
                restartGame();
                break;
            case REFRESH:
                //切换第三方账号
                mSdkFactory.logout();
                break;
            case START_GAME:
                // The start payload differs by container. The native game gets it through
                // callExternalInterface, and the WebView through a startGame(...) JavaScript call.
                if (mLoadNative) {
                    startNativeGame();
                } else {
                    startWebGame();
                }
                break;
            case PEI:
                mSdkFactory.pei(arg);
                break;
            case GIVE_LIKE:
                mSdkFactory.giveLike(arg);
                break;
            case CONTACT:
                mSdkFactory.contact();
                break;
            case REPORT_TO_THIRD:
                mSdkFactory.report2Sdk(arg);
                break;
            case OPEN_URL:
                // ACTION_VIEW with the BROWSABLE category, and with component and selector
                // cleared, leaves the system to pick a browsable handler for the URL. With no
                // handler, startActivity throws ActivityNotFoundException here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                break;
            case SWITCH_ACCOUNT:
                mSdkFactory.switchAccount();
                break;
            case USER_CENTER:
                // The bind result's userInfo is sent to the game as "userCenterCallBack" only when
                // the native container is in use.
                mSdkFactory.userCenter(arg, new SdkBindCallback() {
                    /**
                     * 绑定状态
                     *
                     * @param bindStatus true 绑定成功 false 绑定失败
                     */
                    @Override
                    public void bindStatus(boolean bindStatus, String userInfo) {
                        Log.d(tag, "bindStatus: " + userInfo);
                        if (mNativeAndroid != null) {
                            mNativeAndroid.callExternalInterface("userCenterCallBack", userInfo);
                        }
                    }
                });
                break;
            case START_TS_GAME:
                // Reached only from the native interface, so mNativeAndroid is set. The reply
                // carries mVersionConfigTs, which is null unless the infoinfo.bin check found "|".
                JSONObject result = new JSONObject();
                result.put("versionConfig", mVersionConfigTs);
                mNativeAndroid.callExternalInterface("startTsGame", result.toString());
                break;
            case SEND_LOG:
                IPUtil.sendLog(mActivity, arg);
                break;
            case LOAD_JSON:
                loadJson(arg);
                break;
            case LABEL_COPY:
                // Copies the game's string to the system clipboard as plain text labelled "label".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", arg);
                clipboard.setPrimaryClip(clip);
                break;
            case START_GAME_CHECK_VER:
                // The version check runs on a new thread. Only a needed upgrade posts an alert,
                // and that alert's single button quits the game.
                new Thread(() -> {
                    boolean needUpgrade = GameUpdateUtil.checkClientVersion(mActivity, mPreloadPath);
                    if (needUpgrade) {
                        runOnUiThread(() -> systemAlert(getString(R.string.client_need_upgrade)));
                    }
                }).start();
                break;
            case SHOW_AD:
                mSdkFactory.showAd(new SdkAdCallback() {

                    @Override
                    public void showAdStatus(boolean isClickReward, boolean isClickButton) {
                        // Reports the first callback flag to the game as "hasReward" and the
                        // second as "isSuccess", in JSON, and only for the native container.
                        JSONObject result = new JSONObject();
                        result.put("hasReward", isClickReward);
                        result.put("isSuccess", isClickButton);
                        if (mNativeAndroid != null) {
                            mNativeAndroid.callExternalInterface("showAd", result.toString());
                        }
                    }
                });
                break;
            case PEI_NATIVE:
                // For example, {"shopIdPrefix":"p.","id":"7"} buys "p.7", and {"id":"7"} buys the
                // hard-coded package-style prefix plus "7". A missing id becomes "" in either
                // case.
                JSONObject paramsJson = JSONObject.parseObject(arg);
                String dataShopIdPrefix = "";
                if (paramsJson.containsKey("shopIdPrefix")){
                    dataShopIdPrefix = paramsJson.getString("shopIdPrefix");
                }
                String dataId = "";
                if (paramsJson.containsKey("id")){
                    dataId = paramsJson.getString("id");
                }
                String finalDataId;
                if (!dataShopIdPrefix.isEmpty()){
                    finalDataId = dataShopIdPrefix + dataId;
                }else {
                    finalDataId = "com.shengjing.dragonball." + dataId;
                }
                //回调给游戏的是不带前缀的id
                String finalPeiId = dataId;
                // On success the game receives "peiDone" with the bare id, "7" in the example
                // above, never the prefixed product id.
                mSdkFactory.peiTS(finalDataId, new SdkPeiTSCallback() {
                    @Override
                    public void paySuccess(String result) {
                        if (mNativeAndroid != null) {
                            mNativeAndroid.callExternalInterface("peiDone", finalPeiId);
                        }
                    }

                    @Override
                    public void payFailed(int errorCode, String errorMessage) {

                    }
                });
                break;
            case NET_ERROR:
                // The status string from the game is handed to the factory's letStatus unchanged.
                mSdkFactory.letStatus(arg);
                break;
            case SEND_EMAIL:
                // openEmail decides between opening a mail app and sending "sendEmailCallBack" to
                // the game.
                openEmail();
            default:
                break;
        }
    }

    /**
     * 启动原生游戏
     */
    private void startNativeGame() {
        // Builds the JSON start payload for the native game and sends it as "startGame". Every
        // step sits in one try, so an exception at any step is logged and the payload still goes
        // out with the keys added before it. loginServer, loginKey, versionConfig, thirdChannel
        // and clientParams are left out when their source is null.
        JSONObject json = new JSONObject();
        try {
            //游戏包名
            json.put("packageName", mActivity.getPackageName());
            //游戏语言-单独出字段
            String currentLanguage = mSdkFactory.getLanguage();
            json.put("language", currentLanguage);
            LoggerUtil.logDebug(tag, "当前设置语言：" + currentLanguage);
            //游戏登录服务器地址
            String loginServer = mSdkParams.getFullLoginServer();
            if (loginServer != null) {
                json.put("loginServer", loginServer);
            }
            //游戏加密串
            String loginKey = mSdkParams.getLoginKey();
            if (loginKey != null) {
                json.put("loginKey", loginKey);
            }
            // 屏幕尺寸
            json.put("screenSize", getScreenSize());

            //版本
            json.put("version", ReadUtil.getVersion(mActivity, mPreloadPath, mGameUrl));

            //版本信息
            if (mVersionConfig != null) {
                json.put("versionConfig", mVersionConfig);
            }

            // obb资源信息
            if (mVersionConfigObb != null) {
                for (Map.Entry<String, Object> entry : mVersionConfigObb.entrySet()) {
                    mVersionConfigObb.put(entry.getKey(), entry.getValue());
                }
            }
            json.put("versionConfigObb", mVersionConfigObb);

            // When the factory's activity check is false, local game JSON is sent as well. That is
            // either the raw json.gz bytes in Base64 under "jsonDecodeB64Map", to be unzipped by
            // the game, or ReadUtil's Base64 map under "jsonB64Map".
            if (!mSdkFactory.isDragonBall(mActivity)) {
                //是否游戏内部分json解压
                if (mSdkParams.getNativeUnzipJson()) {
                    json.put("jsonDecodeB64Map", decodeJson());
                } else {
                    json.put("jsonB64Map", ReadUtil.readJsonToBase64(mPreloadPath, mGameUrl));
                }
            }
            //扩展登录校验参数
            json.put("thirdParams", mSdkFactory.getLoginCheckResult());
            //用于观察当前所属的第三方登录渠道
            if (getThirdChannel() != null) {
                json.put("thirdChannel", getThirdChannel());
            }

            JSONObject clientParams = mSdkParams.getClientParams();
            if (clientParams != null) {
                json.put("clientParams", clientParams.toString());
                LoggerUtil.logVerbose(tag, "clientParams: " + clientParams.toString());
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(tag, ("readJsonToBase64: " + e.getMessage()));
        }
        //日志中不输出加密串
        JSONObject logJson = (JSONObject) json.clone();
        logJson.remove("loginKey");
        Log.d(tag, "startNativeGame: " + logJson.toString());
        mNativeAndroid.callExternalInterface("startGame", json.toString());
    }

    /**
     * arg is a comma-separated list of paths, so "a.json,b.json" becomes two entries and an empty
     * arg gives one empty entry. ReadUtil reads them using mPreloadPath and mGameUrl, and the
     * result returns to the game as "loadJsonCallBack". The start and end times are logged around
     * the read.
     */
    private void loadJson(String arg) {
        JSONObject json;
        LoggerUtil.logVerbose(tag, ("读取本地json开始： " + System.currentTimeMillis()));
        String[] jsonPaths = arg.split(",");
        json = ReadUtil.readJsonToLocal(mPreloadPath, mGameUrl, Arrays.asList(jsonPaths));
        LoggerUtil.logVerbose(tag, ("读取本地json结束： " + System.currentTimeMillis()));
        mNativeAndroid.callExternalInterface("loadJsonCallBack", json.toJSONString());
    }

    /**
     * 获取json解压片段
     *
     * @return 本地json解压，获取base64位，原生解压
     */
    private String decodeJson() {
        // The path is mPreloadPath, then the directory ReadUtil derives from mGameUrl, then
        // "json.gz". The bytes are Base64-encoded with DEFAULT flags, which insert line breaks.
        // Any failure, such as a missing file, is logged and returns "".
        try {
            String jsonPath = mPreloadPath + ReadUtil.getFileDirByUrl(mGameUrl) + "json.gz";
            File jsonFile = new File(jsonPath);
            byte[] bytes = ReadUtil.readBytesWithoutLn(jsonFile);
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            LoggerUtil.logVerbose(tag, "decodeJson: " + e.getMessage());
        }
        return "";
    }

    /**
     * 启动网页游戏
     */
    private void startWebGame() {
        // Builds a smaller payload than startNativeGame, with no package name, login key, screen
        // size or JSON maps. The JSON is UTF-8 encoded and then Base64 NO_WRAP, so the text has no
        // quotes or line breaks and fits inside the single-quoted startGame('...') call. The call
        // is posted to the UI thread, where WebView methods must run, and is skipped when no
        // WebView exists.
        JSONObject json = new JSONObject();
        try {
            //版本
            json.put("version", ReadUtil.getVersion(mActivity, mPreloadPath, mGameUrl));
            //版本信息
            if (mVersionConfig != null) {
                json.put("versionConfig", mVersionConfig);
            }
            //扩展登录校验参数
            json.put("thirdParams", mSdkFactory.getLoginCheckResult());
            //用于观察当前所属的第三方登录渠道
            if (getThirdChannel() != null) {
                json.put("thirdChannel", getThirdChannel());
            }
            String currentLanguage = mSdkFactory.getLanguage();

            json.put("language", currentLanguage);
            LoggerUtil.logVerbose(tag, "当前设置的语言版本(web): " + currentLanguage);

            //游戏登录服务器地址
            String loginServer = mSdkParams.getFullLoginServer();
            if (loginServer != null) {
                json.put("loginServer", loginServer);
            }

            JSONObject clientParams = mSdkParams.getClientParams();
            if (clientParams != null) {
                json.put("clientParams", clientParams.toString());
            }

            String info = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            runOnUiThread(() -> {
                if (mGameWebView != null) {
                    // The JavaScript result is not used beyond a log line.
                    mGameWebView.evaluateJavascript("javascript:startGame('" + info + "')", value -> LoggerUtil.logVerbose(tag, "call js start game"));
                }
            });
        } catch (Exception e) {
            LoggerUtil.logVerbose(tag, "startWebGame: " + e.getMessage());
        }
    }

    /**
     * 获取统一sdk对外输出的渠道名称
     *
     * @return 渠道名称
     */
    private String getThirdChannel() {
        // Prefers the configured game icon value when it is set, and otherwise uses the SDK
        // factory's channel name.
        if (SdkParams.getInstance().getGameIcon() == null) {
            return mSdkFactory.getSdkChannel();
        }
        return SdkParams.getInstance().getGameIcon();
    }

    /**
     * Width is pinned at 720, and height keeps the layout's aspect ratio using integer math. A
     * 1080x2400 layout gives 720*2400/1080 = 1600, and 1080x2340 gives 1560. An unmeasured layout
     * with width 0 throws on the division, which is caught, so the result is an empty object.
     */
    private JSONObject getScreenSize() {
        FrameLayout layout = mNativeAndroid.getRootFrameLayout();
        JSONObject json = new JSONObject();
        try {
            //宽度固定为720，高度按屏幕比例换算
            int width = 720;
            int height = width * layout.getHeight() / layout.getWidth();
            json.put("width", width);
            json.put("height", height);
        } catch (Exception exception) {
            LoggerUtil.logVerbose(tag, "getScreenSize: " + exception.getMessage());
        }
        LoggerUtil.logVerbose(tag, "屏幕尺寸: " + json);
        return json;
    }

    /**
     * 重启游戏
     */
    public void restartGame() {
        // Starts LaunchActivity in a cleared new task, turns off the transition animation and
        // finishes this activity, so the whole launch sequence runs again. It is posted to the UI
        // thread because game events can trigger it from other threads.
        runOnUiThread(() -> {
            LoggerUtil.logVerbose(tag, "重新启动游戏");
            Intent intent = new Intent(mActivity, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
            mActivity.finish();
        });
    }

    // --------------SDKLifeCycle-----------------------

    @Override
    protected void onStart() {
        // onStart through onRestart each call the framework first and then forward to the matching
        // SDK lifecycle method. They are guarded because the factory or its lifecycle may be null.
        super.onStart();
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoggerUtil.logVerbose(tag, "onResume");
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoggerUtil.logVerbose(tag, "onPause");
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoggerUtil.logVerbose(tag, "onStop");
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().stop();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LoggerUtil.logVerbose(tag, "onRestart");
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().restart();
        }
    }

    //页面被系统回收后恢复时重启游戏
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs only when the activity is recreated from saved state. The game restarts from
        // LaunchActivity instead of rebuilding the container here.
        super.onRestoreInstanceState(savedInstanceState);
        restartGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logged at error level on every call. The SDK sees the result before the framework's
        // default handling does.
        Log.e(tag, "onActivityResult");
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().activityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework handles the permission result first, then the SDK lifecycle receives the
        // same codes and arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().requestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK's destroy runs after the framework's onDestroy.
        super.onDestroy();
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().newIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().configurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().saveInstanceState(outState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().windowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so mSdkFactory is still null here and the
        // framework's attachBaseContext is the branch taken.
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            mSdkFactory.getSdkLifeCycle().attachBaseContext(base);
        } else {
            super.attachBaseContext(base);
        }
    }

    //---------------------不属于SDK的手机事件-----------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly, because super is not called. A dialog that back
        // and outside touches cannot cancel asks whether to quit. OK sends the exit analytics when
        // a factory exists and then finishes; Cancel just closes the dialog.
        mActivity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.alert);
            builder.setMessage(mActivity.getResources().getString(R.string.confirm_quit_game));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                if (mSdkFactory != null) {
                    mSdkFactory.analyticsExitGame();
                }
                mActivity.finish();
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.show();
        });
    }

    /**
     * 系统弹框
     */
    private void systemAlert(String message) {
        // The alert offers only a quit button and cannot be cancelled, so after a needed upgrade
        // the player can only leave.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            // 避免窗口泄漏
            // 当Activity即将被销毁或已经被销毁的时候，尝试显示一个AlertDialog就会触发这个异常
        } else {
            mActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.alert);
                builder.setMessage(message);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.quit_game, (dialog, which) -> {
                    if (mSdkFactory != null) {
                        mSdkFactory.analyticsExitGame();
                    }
                    mActivity.finish();
                });
                builder.show();
            });
        }
    }


    /**
     * onCapabilitiesChanged passes the new capabilities to networkType, while onAvailable and
     * onLost only call the base class. registerClientReceiver registers this callback through
     * requestNetwork.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            networkType(networkCapabilities);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
        }
    };

    /**
     * 注册广播接受者
     */
    private void registerClientReceiver() {
        //电池容量推送结果
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver, registerReceiver returns the last sticky ACTION_BATTERY_CHANGED
        // intent and registers nothing. The level is a percentage: level 57 on scale 100 gives
        // 5700/100 = 57.0, and level 3 on scale 4 gives 75.0.
        Intent intent = registerReceiver(null, filter);
        Float level = 0f;
        if (intent != null) {
            level = (float) (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100)
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // Asks for the internet capability over Wi-Fi or cellular. Several transport types act as
        // alternatives, and not all of them are required.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }
    }

    /**
     * Cellular is tested before Wi-Fi, so capabilities that report both take the first branch.
     */
    private void networkType(@NonNull NetworkCapabilities networkCapabilities) {
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {

        }
    }

    /**
     * 移动端点击发送邮件 查询是否已有app
     */
    private void openEmail() {
        // Finds apps that can handle a "mailto:" send and keeps one per package. The collected
        // launch intents serve only to tell whether any mail app exists.
        Uri uri = Uri.parse("mailto:");
        PackageManager pm = getPackageManager();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(emailIntent, 0);

        List<String> existPackageNames = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!existPackageNames.contains(packageName)) {
                existPackageNames.add(packageName);
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    intents.add(launchIntent);
                }
            }
        }

        // With a mail app but no configured address, or with no mail app at all, the game gets
        // "sendEmailCallBack" with "", in the native container only. Otherwise a compose screen
        // opens addressed to "mailto:" plus getMailUrl().
        if (!intents.isEmpty()) {
            if (TextUtils.isEmpty(mSdkParams.getMailUrl())) {
                if (mNativeAndroid != null) {
                    mNativeAndroid.callExternalInterface("sendEmailCallBack", "");
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mSdkParams.getMailUrl()));
            startActivity(intent);
        } else {
            if (mNativeAndroid != null) {
                mNativeAndroid.callExternalInterface("sendEmailCallBack", "");
            }
        }
    }

    /**
     * The SDK lifecycle gets each key event first. If it returns true, the || short-circuits and
     * the framework never sees the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if (mSdkFactory != null && mSdkFactory.getSdkLifeCycle() != null) {
            result = mSdkFactory.getSdkLifeCycle().dispatchKeyEvent(event);
        }

        return result || super.dispatchKeyEvent(event);
    }
}
