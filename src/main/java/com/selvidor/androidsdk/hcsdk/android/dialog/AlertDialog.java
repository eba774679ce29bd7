/*
 * Confirmation dialog shared by logout and exit. A caller gets it from getInstance, fills it with
 * setLogoutView or setExitView and shows it. On confirm, the dialog hands its own dismiss to
 * LoginManager as the AlertListener, so it closes only when the manager calls back. Cancel closes
 * it directly.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.model.IAlertModel;
import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;

/**
 * SDK的确认弹窗：注销视图确认后请求登出，退出视图确认后退出游戏，取消只关闭弹窗
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {
    private static AlertDialog mInstance;
    private TextView hcTitleTv;
    private TextView hcContentTv;
    private View hcCancelBtn;
    //true 退出视图，false 注销视图
    private boolean exitView;

    /**
     * 有可用的Activity时新建，否则返回上一次创建的弹窗
     */
    public static AlertDialog getInstance() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // A new dialog is built on each call while the activity is usable, so the view setters
            // must be called on the object this call returns.
            mInstance = new AlertDialog(activity);
        }
        // Returns the previous dialog, or null if none was ever built, when there is no activity
        // or it is finishing.
        return mInstance;
    }

    private AlertDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_alert");
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, so BaseDialog skips attachView for this dialog.
        return null;
    }

    @Override
    public void initView(View root) {
        hcTitleTv = root.findViewById(getId("hc_alert_title"));
        hcContentTv = root.findViewById(getId("hc_alert_content"));
        hcCancelBtn = root.findViewById(getId("hc_alert_cancel"));
        hcCancelBtn.setOnClickListener(this);
        root.findViewById(getId("hc_alert_confirm")).setOnClickListener(this);
    }

    public void setLogoutView(String title, String msg) {
        setView(title, msg, false);
    }

    public void setExitView(String title, String msg) {
        setView(title, msg, true);
    }

    private void setView(String title, String msg, boolean exit) {
        exitView = exit;
        hcTitleTv.setText(title);
        // A null or empty title hides the title line, leaving only the message.
        hcTitleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        hcContentTv.setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v == hcCancelBtn) {
            dismiss();
            return;
        }
        // Confirm does not close the dialog itself; dismiss runs only when LoginManager calls this
        // listener.
        IAlertModel.AlertListener listener = this::dismiss;
        if (exitView) {
            SDKManager.getInstance().getLoginManager().exitSuccess(listener);
        } else {
            SDKManager.getInstance().getLoginManager().logoutForServer(listener);
        }
    }
}
