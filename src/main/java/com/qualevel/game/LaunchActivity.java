/*
 * The launcher: fills SdkParams from the shipped game/settings.json, sets the SDK name, asks for
 * the phone-state permission, then on a worker thread extracts the OBB and the bundled archives
 * and runs the resource update, whose end opens MainActivity through GameUpdateUtil.startGame.
 */
package com.qualevel.game;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.game.sdk.SdkFactory;
import com.qualevel.game.sdk.SdkParams;
import com.qualevel.game.utils.DecodeUtil;
import com.qualevel.game.utils.GameUpdateUtil;
import com.qualevel.game.utils.ObbUtil;
import com.qualevel.game.utils.PermissionRequestUtil;
import com.qualevel.game.utils.ReadUtil;
import com.qualevel.game.utils.ReportType;

public class LaunchActivity extends Activity {
    private static final String tag = "LaunchActivity";
    /**
     * One permission list serves both the first check and the repeated request shown after a
     * denial.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final int PERMISSION_REQUEST_CODE = 100;

    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private SdkFactory mSdkFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mProgressBar = findViewById(R.id.launch_progress);
        mMessageTv = findViewById(R.id.launch_message);

        // initParams runs first, so the SdkParams singleton handed to SdkFactory already holds the
        // settings values; initSdkName also comes before prepareGame reads SdkFactory.sdkName.
        initParams();
        SdkFactory.initSdkName();
        mSdkFactory = new SdkFactory(this, savedInstanceState, SdkParams.getInstance());

        PermissionRequestUtil permissionUtil = PermissionRequestUtil.getInstance();
        // The listener is registered before the check, so a result that arrives through
        // onRequestPermissionsResult finds it in place.
        permissionUtil.setPermissionRequestListener(new PermissionRequestUtil.PermissionRequestListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isAllow) {
                if (isAllow) {
                    prepareGame();
                } else {
                    // A denial does not start the game; the same permission and request code are
                    // asked for again through the alert dialog.
                    permissionUtil.showAlertDialog(LaunchActivity.this, PERMISSIONS, requestCode);
                }
            }

            @Override
            public void onPermissionRequestSuccess() {
                prepareGame();
            }
        });
        // When the check returns true, the game is prepared at once; otherwise prepareGame runs
        // only from one of the listener callbacks.
        if (permissionUtil.checkNotAllowPermission(this, PERMISSIONS, PERMISSION_REQUEST_CODE)) {
            prepareGame();
        }
    }

    /**
     * 读取assets下的游戏配置，填入SdkParams
     */
    private void initParams() {
        // Any failure, such as a missing asset or bad JSON, is only logged and startup goes on;
        // absent keys read as 0, false or null under fastjson's getIntValue, getBooleanValue and
        // getString.
        try {
            JSONObject settings = JSON.parseObject(ReadUtil.readTxtWithoutLn(getAssets().open("game/settings.json")));
            SdkParams sdkParams = SdkParams.getInstance();
            sdkParams.setTestMode(settings.getIntValue("testMode"));
            sdkParams.setUrl(settings.getString("url"));
            sdkParams.setWebUrl(settings.getString("webUrl"));
            sdkParams.setWebVer(settings.getIntValue("webVer"));
            sdkParams.setUpdate(settings.getString("update"));
            sdkParams.setLoginServer(settings.getString("loginServer"));
            sdkParams.setLoginPort(settings.getIntValue("loginPort"));
            sdkParams.setLoginWebPort(settings.getIntValue("loginWebPort"));
            sdkParams.setLoginKey(settings.getString("loginKey"));
            sdkParams.setClientParams(settings.getJSONObject("clientParams"));
            sdkParams.setGameLanguage(settings.getString("gameLanguage"));
            sdkParams.setNativeRender(settings.getIntValue("nativeRender"));
            sdkParams.setNativeUnzipJson(settings.getBooleanValue("nativeUnzipJson"));
            sdkParams.setMailUrl(settings.getString("mailUrl"));
        } catch (Exception e) {
            Log.e(tag, "initParams: " + e.getMessage());
        }
    }

    /**
     * 解压obb与包内资源，检查更新，完成后进入游戏
     */
    private void prepareGame() {
        // A single preload directory under the app's private files dir, with a trailing slash, is
        // shared by ObbUtil, DecodeUtil and GameUpdateUtil.
        String preloadPath = getFilesDir().getAbsolutePath() + "/preload/";
        // Extraction and the update check run on a new thread so the UI thread stays free; the
        // progress bar and message view go to the utilities.
        new Thread(() -> {
            ObbUtil obbUtil = ObbUtil.getInstance().init(preloadPath, this, mProgressBar, mMessageTv, SdkFactory.sdkName);
            // The start and finish reports bracket DecodeUtil.decode, so the SDK sees how long the
            // extraction took.
            logReport(ReportType.START_UNZIP_OBB_FILE.getType());
            DecodeUtil.decode(this, preloadPath);
            logReport(ReportType.FINISH_UNZIP_OBB_FILE.getType());

            // vc_obb is read only when an OBB file is present; otherwise null is passed as the OBB
            // version config.
            JSONObject versionConfigObb = obbUtil.hasObbFile() ? ReadUtil.getVersionConfigToJsonObject(this, "vc_obb") : null;
            // initData receives all inputs, with GameUpdateUtil::startGame as the completion
            // callback, before updateGame starts the check.
            GameUpdateUtil.initData(this, preloadPath, mProgressBar, mMessageTv,
                    ReadUtil.getVersionConfigToJsonObject(this, "vvcc.bin"), mSdkFactory, versionConfigObb, GameUpdateUtil::startGame);
            logReport(ReportType.CHECK_UPDATE.getType());
            GameUpdateUtil.updateGame();
        }).start();
    }

    /**
     * 上报操作
     *
     * @param code ReportType
     */
    private void logReport(int code) {
        JSONObject report = new JSONObject();
        // The key depends on the SDK: for example, code 3 is sent as {"dataType":3} when
        // isDragonBall is true and as {"stepKey":3} otherwise.
        report.put(mSdkFactory.isDragonBall(this) ? "dataType" : "stepKey", code);
        mSdkFactory.report2Sdk(report.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results go to PermissionRequestUtil, which decides which listener callback,
        // and so whether prepareGame, runs.
        PermissionRequestUtil.getInstance().solvePermissionRequestResult(requestCode, grantResults);
    }
}
