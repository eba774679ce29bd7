/*
 * Shows a small untitled dialog at the top of the SDK's current activity, filled in from the given
 * nickname. After two seconds it dismisses itself and starts a token login. One Handler and one
 * Runnable link the two outcomes: the delayed post runs the login, and the switch button removes
 * that same Runnable before it opens the login-type dialog, so only one path ever runs. No other
 * state is kept between calls.
 */
package com.selvidor.androidsdk.hcsdk.android.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

/**
 * 自动登录提示：显示正在登录的用户，2秒后用保存的token登录；期间点击"切换"则改为选择登录方式
 */
public class LoginTipsWindow {

    public static void showLoginTips(String nickname) {
        final Activity activity = SDKManager.getInstance().getActivity();
        // With no live activity, nothing is shown and no token login is scheduled, so the call has
        // no effect at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(activity).inflate(MResource.getLayoutId(activity, "selvidor_window_login_tips"), null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background and WRAP_CONTENT let the inflated layout set its own size and
        // shape instead of the default dialog frame.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        // Clearing FLAG_DIM_BEHIND keeps the game screen undimmed while the tip is visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView tipsTv = root.findViewById(MResource.getId(activity, "tv_hc_login_tips"));
        // The nickname is passed as the format argument of the hc_login_tips string resource.
        tipsTv.setText(activity.getString(MResource.getStringID(activity, "hc_login_tips"), nickname));

        // new Handler() binds to the Looper of the calling thread, so this method must be called
        // on a thread that has one, normally the main thread.
        final Handler handler = new Handler();
        final Runnable login = () -> {
            dialog.dismiss();
            SDKManager.getInstance().getLoginManager().loginByToken(PreferenceUtil.getInstance().getToken(), activity);
        };
        root.findViewById(MResource.getId(activity, "tv_hc_switch")).setOnClickListener(v -> {
            // Removing the pending Runnable is what stops the token login from also firing after
            // the user has chosen to switch.
            handler.removeCallbacks(login);
            dialog.dismiss();
            ThreeLoginDialog.onShowDialog(Constants.REQUESTCODE);
        });
        dialog.show();
        // Posted after show(), so the 2000 ms delay counts from when the dialog appears; the saved
        // token is read only when the Runnable runs.
        handler.postDelayed(login, 2000);
    }
}
