/*
 * Shows a dialog where the user enters a new email address and a verification code, then asks the
 * UpdateEmailPresenter held in girPresetnter either to send a code or to submit the change. The
 * presenter reads the inputs back through getEamil and getCode and answers through onError,
 * startTime or onDismiss. startTime shows a localized toast and runs a 60-second countdown on the
 * get-code button. getCodeState is shared between onClick and that timer, and it blocks new code
 * requests until the countdown ends.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.UpdateEmailPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IUpdateEmailView;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

/**
 * 提交邮箱
 */
public class UpdateEmailDialog extends BaseDialog<IUpdateEmailView, UpdateEmailPresenter<IUpdateEmailView>> implements IUpdateEmailView, View.OnClickListener {
    /**
     * Holds the most recently created dialog. onShowDialog replaces it on every call, so onShow
     * always acts on the newest instance.
     */
    private static UpdateEmailDialog mInstance;

    public UpdateEmailDialog(Activity context) {
        super(context);
    }

    private LinearLayout hcBackLl;
    private EditText hcEmailEt;
    private EditText hcCodeEt;
    private ImageView hcEmailCloseIv;
    private ImageView hcCodeCloseIv;
    private Button hcGetCodeBtn;
    private Button hcBindEmailBtn;

    /**
     * Shows nothing when SDKManager has no activity or the activity is finishing, because a dialog
     * needs a live window. Each call builds a new dialog instead of reusing the previous one.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new UpdateEmailDialog(activity);
            if (!mInstance.isShowing())
                mInstance.onShow();
        }
    }

    private void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_update_email");
    }

    @Override
    protected UpdateEmailPresenter createPresenter() {
        return new UpdateEmailPresenter<>();
    }

    /**
     * Views are found by resource name through getId, and every clickable view routes to onClick.
     * The watchers read the clear icons that are bound further down in this method, but they only
     * run when the text changes.
     */
    @Override
    public void initView(View view) {
        hcBackLl = view.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);

        hcEmailEt = view.findViewById(getId("et_hc_email"));
        hcEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so the clear icon stays hidden; for
                // example "  " trims to length 0.
                if (s.toString().trim().length() > 0) {
                    hcEmailCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcEmailCloseIv.setVisibility(View.GONE);
                }
            }
        });

        hcCodeEt = view.findViewById(getId("et_hc_code"));
        hcCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcCodeCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcCodeCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcEmailCloseIv = view.findViewById(getId("iv_hc_email_close"));
        hcEmailCloseIv.setOnClickListener(this);
        hcCodeCloseIv = view.findViewById(getId("iv_hc_code_close"));
        hcCodeCloseIv.setOnClickListener(this);
        hcGetCodeBtn = view.findViewById(getId("btn_hc_get_code"));
        hcGetCodeBtn.setOnClickListener(this);
        hcBindEmailBtn = view.findViewById(getId("btn_hc_bindemail"));
        hcBindEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on the same view that ButtonClickUtils judges too close together are dropped before
        // any dispatch.
        if (ButtonClickUtils.isFastClick(v.getId())) {
            return;
        }

        if (v.getId() == hcBackLl.getId()) {
            this.dismiss();
            UnBindEmailDialog.onShowDialog();
        } else if (v.getId() == hcEmailCloseIv.getId()) {
            hcEmailEt.setText("");
        } else if (v.getId() == hcCodeCloseIv.getId()) {
            hcCodeEt.setText("");
        } else if (v.getId() == hcGetCodeBtn.getId()) {
            // While the countdown runs, getCodeState is false, so a tap sends nothing. The
            // presenter always receives the fixed argument "1".
            if (getCodeState) {
                girPresetnter.senUpdateEmailCode("1");
            }
        } else if (v.getId() == hcBindEmailBtn.getId()) {
            // No field is checked here, and updateEmail takes no arguments.
            girPresetnter.updateEmail();
        }
    }

    /**
     * Success path: shows the rebind message from the string resources, then closes the dialog.
     */
    @Override
    public void onDismiss() {
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_new_bind_email_msg"));
        this.dismiss();
    }

    @Override
    public void onError(String error) {
        ToastUtil.show(mContext, error);
    }

    @Override
    public String getPwd() {
        // This dialog has no password field, so this always returns null.
        return null;
    }

    @Override
    public String getEamil() {
        // Returns the trimmed text, so leading and trailing spaces never reach the presenter.
        return hcEmailEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return hcCodeEt.getText().toString().trim();
    }

    /**
     * Created on the first startTime call and reused by later calls.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * True while a code may be requested. Each timer tick clears it, and onFinish sets it again.
     */
    private boolean getCodeState = true;

    @Override
    public void startTime() {
        // The toast is skipped when the email field is blank, but the countdown still starts.
        if (!TextUtils.isEmpty(getEamil())) {
            String appLanguage = AuthCodeUtil.getAppLang();
            if ("en".equals(appLanguage)) {
                ToastUtil.show(mContext, "Verification code sent to:" + getEamil() + " mail");
            } else if ("es".equals(appLanguage)) {
                ToastUtil.show(mContext, "Código de verificación enviado a：" + getEamil() + "Correo");
            } else if ("pt".equals(appLanguage)) {
                ToastUtil.show(mContext, "Código de verificação enviado para：" + getEamil() + "Correspondência");
            } else {
                ToastUtil.show(mContext, "验证码发送至：" + getEamil() + "邮箱");
            }
        }
        if (myCountDownTimer == null) {
            // 60 * 1000 ms in total with 1000 ms ticks, so the button counts down roughly 60s, 59s
            // and so on before onFinish.
            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        }
        myCountDownTimer.start();
    }

    /**
     * The countdown stops when the dialog's window goes, on dismiss or with its activity.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeState = false;
            // Integer division shows whole seconds left; for example, 59400 ms becomes "59s".
            hcGetCodeBtn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Any language other than the three checked falls back to the Chinese label, the same
            // as in startTime.
            String appLanguage = AuthCodeUtil.getAppLang();
            if ("en".equals(appLanguage)) {
                hcGetCodeBtn.setText("Reacquire");
            } else if ("es".equals(appLanguage)) {
                hcGetCodeBtn.setText("Re-adquirir");
            } else if ("pt".equals(appLanguage)) {
                hcGetCodeBtn.setText("Readquirir");
            } else {
                hcGetCodeBtn.setText("重新获取");
            }
            getCodeState = true;
        }
    }
}
