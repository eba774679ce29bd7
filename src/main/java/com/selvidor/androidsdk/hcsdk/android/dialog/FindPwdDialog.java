/*
 * Shows a password-recovery dialog that collects an email, a verification code and a new password,
 * and passes code requests and the reset to the presenter from onClick. The getters return the
 * trimmed field contents through IFindPwdView. startTime shows a localized toast naming the email
 * and runs a 60-second countdown. Its ticks clear getCodeState and its finish sets it again,
 * blocking new code requests in between. Both a successful reset and the back button leave this
 * dialog and reopen the account login dialog with Constants.REQUESTCODE.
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
import com.selvidor.androidsdk.hcsdk.android.presenter.FindPwdPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IFindPwdView;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

/**
 * @描述 忘记密码
 */
public class FindPwdDialog extends BaseDialog<IFindPwdView, FindPwdPresenter<IFindPwdView>> implements View.OnClickListener, IFindPwdView {
    private LinearLayout hcBackLl;
    private EditText hcEmailEt;
    private ImageView hcEmailCloseIv;
    private EditText hcCodeEt;
    private ImageView hcCodeCloseIv;
    private EditText hcNewPwdEt;
    private ImageView hcNewPwdCloseIv;
    private Button hcGetCodeBtn;
    private Button hcFindPwdBtn;

    /**
     * Overwritten by every onShowDialog call, so it refers to the newest dialog, which onShow then
     * displays.
     */
    private static FindPwdDialog mInstance;
    /**
     * Built by the first startTime call and started again for later requests instead of being
     * recreated.
     */
    private MyCountDownTimer myCountDownTimer;
    //获取验证码控制标识
    private boolean getCodeState = true;

    public FindPwdDialog(Activity activity) {
        super(activity);
    }

    //显示切换
    public static void onShowDialog(int authorizeCode) {
        // Creates a new dialog for the SDK's current activity on each call and shows it only when
        // that activity exists and is not finishing. A just-created instance is never already
        // showing.
        Activity activity = SDKManager.getInstance().getActivity();
        if (null != activity && !activity.isFinishing()) {
            mInstance = new FindPwdDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }
        }
    }

    /**
     * Shows the dialog held in mInstance, which is the one onShowDialog has just stored.
     */
    private void onShow() {
        if (mInstance != null) {
            if (!mInstance.isShowing()) {
                mInstance.show();
            }
        }
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_find_pwd_dialog");
    }

    @Override
    protected FindPwdPresenter<IFindPwdView> createPresenter() {
        return new FindPwdPresenter<>();
    }

    @Override
    public void initView(View view) {
        hcBackLl = view.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);
        hcEmailEt = view.findViewById(getId("et_hc_email"));
        // The clear icon follows the trimmed text, so an entry of only spaces counts as empty and
        // leaves the icon gone.
        hcEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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

        // Same pattern for the new password. The watcher reads hcNewPwdCloseIv, which is assigned
        // further down, so that lookup must happen before the text can change.
        hcNewPwdEt = view.findViewById(getId("et_hc_newpwd"));
        hcNewPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcNewPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcNewPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });

        // These lookups come after the watchers are registered. The order holds only because the
        // watchers touch the icons on later text edits.
        hcEmailCloseIv = view.findViewById(getId("iv_hc_email_close"));
        hcEmailCloseIv.setOnClickListener(this);
        hcCodeCloseIv = view.findViewById(getId("iv_hc_code_close"));
        hcCodeCloseIv.setOnClickListener(this);
        hcNewPwdCloseIv = view.findViewById(getId("iv_hc_newpwd_close"));
        hcNewPwdCloseIv.setOnClickListener(this);

        hcGetCodeBtn = view.findViewById(getId("btn_hc_get_code"));
        hcGetCodeBtn.setOnClickListener(this);
        hcFindPwdBtn = view.findViewById(getId("btn_hc_findpwd"));
        hcFindPwdBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives too soon after the previous one on the same view id is ignored before
        // dispatch.
        if (ButtonClickUtils.isFastClick(v.getId())) {//判断是否是快速点击
            return;
        }
        if (v.getId() == hcBackLl.getId()) { //返回登录
            // The login dialog is opened before this one is dismissed, the reverse of the order
            // used in onDismiss.
            AccountLoginDialog.onShowDialog(Constants.REQUESTCODE);
            dismiss();
        } else if (v.getId() == hcEmailCloseIv.getId()) { //清除邮箱
            hcEmailEt.setText("");
        } else if (v.getId() == hcCodeCloseIv.getId()) { //清除验证码
            hcCodeEt.setText("");
        } else if (v.getId() == hcNewPwdCloseIv.getId()) { //清除密码
            hcNewPwdEt.setText("");
        } else if (v.getId() == hcGetCodeBtn.getId()) { //获取邮箱验证码
            //倒计时
            if (getCodeState) {
                // The send is skipped while a countdown runs. getCodeState turns false only at the
                // first tick, not at the moment of the tap.
                girPresetnter.sendEmailCode();
            }
        } else if (v.getId() == hcFindPwdBtn.getId()) { //找回密码
            // findPwd takes no arguments. The email, code and new password are available only
            // through getEmail, getCode and getPassword.
            girPresetnter.findPwd();
        }
    }

    @Override
    public void onDismiss() {
        // Shows the reset-success string, closes this dialog, then opens the login dialog.
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_find_pwd_success"));
        dismiss(); //销毁
        AccountLoginDialog.onShowDialog(Constants.REQUESTCODE); //回到登录界面
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, msg);
    }

    /**
     * Each getter trims, so "  abc " is returned as "abc" and an all-space field as "".
     */
    @Override
    public String getEmail() {
        return hcEmailEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return hcCodeEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return hcNewPwdEt.getText().toString().trim();
    }

    @Override
    public void startTime() {//倒计时
        // Without an email the toast is skipped, but the countdown still runs.
        if (!TextUtils.isEmpty(getEmail())) {
            // Languages other than "en", "es" and "pt", or a null language, use the Chinese
            // message.
            String curLanguage = AuthCodeUtil.getAppLang();
            if ("en".equals(curLanguage)) {
                ToastUtil.show(mContext, "Verification code sent to:" + getEmail() + " mail");
            } else if ("es".equals(curLanguage)) {
                ToastUtil.show(mContext, "Código de verificación enviado a：" + getEmail() + "Correo");
            } else if ("pt".equals(curLanguage)) {
                ToastUtil.show(mContext, "Código de verificação enviado para：" + getEmail() + "Correspondência");
            } else {
                ToastUtil.show(mContext, "验证码发送至：" + getEmail() + "邮箱");
            }
        }
        if (null == myCountDownTimer) {
            // 60 s in 1 s steps. One timer per dialog is reused across requests.
            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000);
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

    /**
     * Its callbacks are the only writers of getCodeState. They lock the code button during the
     * countdown and unlock it at the end.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeState = false;
            // Whole seconds come from integer division, so 12,800 ms left shows "12s".
            hcGetCodeBtn.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Picks the relabel text with the same language rule as startTime before code requests
            // are allowed again.
            String curLanguage = AuthCodeUtil.getAppLang();
            if ("en".equals(curLanguage)) {
                hcGetCodeBtn.setText("Reacquire");
            } else if ("es".equals(curLanguage)) {
                hcGetCodeBtn.setText("Re-adquirir");
            } else if ("pt".equals(curLanguage)) {
                hcGetCodeBtn.setText("Readquirir");
            } else {
                hcGetCodeBtn.setText("重新获取");
            }
            getCodeState = true;
        }
    }
}
