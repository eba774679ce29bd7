/*
 * Demo screen for the SDK wrapped by SDKHelper: onCreate sets the layout, initialises the SDK with
 * a NewSDKCallBack, prints device and app details into a text view and binds each button to one
 * SDKHelper call. Results of init, login, role upload, pay, logout, exit and the official-site
 * queries come back through that callback, which logs them and shows toasts for failures and
 * successful payment. A successful login immediately triggers a role-info upload. Every lifecycle,
 * configuration, intent, activity-result and permission callback calls super first and then hands
 * the same arguments to the matching SDKHelper method.
 */
package com.selvidor.androidsdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvidor.androidsdk.R;
import com.selvidor.androidsdk.hcsdk.NewSDKCallBack;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.bean.SDKGameAccountParam;
import com.selvidor.androidsdk.hcsdk.bean.SDKLoginUser;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.ChannelUtils;
import com.selvidor.androidsdk.hcsdk.util.SimulatorUtil;

public class DemoActivity extends Activity {


    private static final String TAG = "DemoActivity";
    /**
     * Context for the toasts and utility lookups; assigned in onCreate.
     */
    private Activity mActivity;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Initialises the SDK as soon as the layout exists, before any button can be pressed.
        initSDK();
        mActivity = this;
        TextView textView = (TextView) findViewById(R.id.text);
        // Builds one "label :value" line per field; the finished text is set on the view once, so
        // values such as the timestamp do not refresh afterwards.
        StringBuilder str = new StringBuilder();
        str.append("是否模拟器 :");
        // Appends 是 when SimulatorUtil reports an emulator and 否 otherwise.
        if (SimulatorUtil.isSimulator(mActivity)) {
            str.append("是");
        } else {
            str.append("否");
        }
        str.append("\n");
        str.append("uuid :");
        str.append(AuthCodeUtil.getAndroidId(mActivity));
        str.append("\n");
        str.append("equipment_os :");
        str.append(AuthCodeUtil.getSystemVersion());
        str.append("\n");
        str.append("equipment_name :");
        str.append(AuthCodeUtil.getPhoneModel());
        str.append("\n");
        str.append("version :");
        str.append(AuthCodeUtil.getAppVersionCode(mActivity));
        str.append("\n");
        str.append("package_code :");
        str.append(getPackageName());
        str.append("\n");
        str.append("time :");
        str.append(AuthCodeUtil.getUnixTimestamp());
        str.append("\n");
        str.append("game_id :");
        str.append(Constants.getGameId(mActivity));
        str.append("\n");
        str.append("channel_id :");
        str.append(ChannelUtils.getSDKChannel(mActivity));
        str.append("\n");
        str.append("os :");
        str.append("android");
        str.append("\n");
        str.append("network_type :");
        str.append(AuthCodeUtil.getNetworkType(mActivity));
        str.append("\n");
        textView.setText(str.toString());
        findViewById(R.id.initialize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same initialisation again, passing a new callback object each time.
                initSDK();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录
                SDKHelper.login();
            }
        });
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //支付
                SDKPayParam param = new SDKPayParam();
                param.setCp_goods_id("com.shengjing.dragonball.168");
                // The current time in milliseconds gives each tap its own order id.
                param.setCp_order_id(System.currentTimeMillis() + "");
                param.setQuantity("1");
                param.setRole_id("1");
                param.setRole_name("奥得飙");
                param.setServer_id("1");
                param.setServer_name("测试1区");
                // Extra data and notify URL are sent as empty strings.
                param.setExtra("");
                param.setNotify_url("");
                SDKHelper.pay(param);

            }
        });
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                SDKHelper.exit();
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKHelper.showOfficialPay();
            }
        });
        findViewById(R.id.quickLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKHelper.isOfficialState();
            }
        });
    }

    /**
     * Starts the SDK with this activity and a callback whose methods are the only place this
     * screen hears about results.
     */
    private void initSDK() {
        SDKHelper.init(this, new NewSDKCallBack() {
            @Override
            public void initSuccess(int code) {
                Log.i(TAG, "初始化成功");
            }

            // Login is followed straight away by a role upload; its outcome arrives in
            // gameAccountSuccess or gameAccountFailed.
            @Override
            public void loginSuccess(SDKLoginUser user) {
                Log.i(TAG, "登录成功:" + "user=" + user.toString());
                //上传角色信息
                SDKGameAccountParam param = new SDKGameAccountParam();
                param.setServerId("1001");
                param.setServerName("测试1区");
                param.setRoleId("1111");
                param.setRoleName("奥得飙");
                param.setPayLevel("10");
                param.setRoleLevel("999");
                param.setProfession("人族");
                // playerInfoUpload is the action name passed with the fixed test role.
                SDKHelper.gameAccount("playerInfoUpload", param);
            }

            @Override
            public void initFailed(int code, String msg) {
                Log.e(TAG, "初始化失败：code=" + code + "  msg=" + msg);
                onToast("code=" + code + "  msg=" + msg);
            }

            @Override
            public void loginFailed(int code, String msg) {
                onToast("code=" + code + "  msg=" + msg);
            }

            @Override
            public void gameAccountSuccess() {
                Log.i(TAG, "上传角色成功");
            }

            @Override
            public void gameAccountFailed(int code, String msg) {
                Log.e(TAG, "上传角色失败：code=" + code + "  msg=" + msg);
            }

            @Override
            public void logoutSuccess() {
                Log.i(TAG, "退出登录成功");
            }

            @Override
            public void logoutFailed(int code, String msg) {
                Log.e(TAG, "退出登录失败：code=" + code + "  msg=" + msg);
                onToast("code=" + code + "  msg=" + msg);

            }

            @Override
            public void paySuccess(String order_sn) {
                Log.i(TAG, "支付成功");
                onToast("支付成功！");
            }

            @Override
            public void payFailed(int code, String msg) {
                Log.e(TAG, "支付失败：code=" + code + "  msg=" + msg);
                onToast("code=" + code + "  msg=" + msg);
            }

            @Override
            public void exit() {
                Log.e(TAG, "退出应用");
            }

            @Override
            public void officialSuccess(int code) {
                //显示官网按钮
                Log.e(TAG, "是否显示官网按钮：code=" + code);
            }

            @Override
            public void officialFailed(int code, String msg) {
                //不显示官网按钮
                Log.e(TAG, "是否显示官网按钮：error( " + msg);
            }

            @Override
            public void officialState(int state) {

            }
        });
    }

    /**
     * Short toast on mActivity; used by the failure callbacks and paySuccess.
     */
    private void onToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

    }


    /**
     * Back is always consumed: the activity never finishes through the default back handling, and
     * SDKHelper.exit runs once per press, on key up only, since the down event is swallowed
     * without a call.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                SDKHelper.exit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * This and the following overrides follow one pattern: super first, then the SDKHelper hook
     * with identical arguments.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
