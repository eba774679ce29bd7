/*
 * Shows a dialog where the user enters an email address, a verification code and, outside the
 * "account" channel, a password, and then asks the presenter to send a code or to bind the email.
 * onClick routes each tap to girPresetnter, and the getters return the trimmed field contents
 * through IBindEmailView. startTime shows a localized "code sent" toast and runs a 60-second
 * countdown. The countdown's ticks clear getCodeState and its finish sets it again, so code
 * requests are refused while it runs. The static mInstance holds the most recently created dialog
 * until that dialog's window goes.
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
import android.widget.RelativeLayout;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.BindEmailPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IBindEmailView;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

/**
 * @描述 绑定邮箱
 */
public class BindEmailDialog extends BaseDialog<IBindEmailView, BindEmailPresenter<IBindEmailView>> implements View.OnClickListener, IBindEmailView {

    private LinearLayout hcBackLl;
    private EditText hcEmailEt;
    private ImageView hcEmailCloseIv;
    private EditText hcCodeEt;
    private ImageView hcCodeCloseIv;
    private Button hcGetCodeBtn;
    private Button hcBindEmailBtn;

    /**
     * Replaced on every onShowDialog call, so it refers to the last dialog built; cleared when that
     * dialog's window goes.
     */
    private static BindEmailDialog mInstance;
    /**
     * Created by the first startTime call and reused for every later countdown in this dialog.
     */
    private MyCountDownTimer myCountDownTimer;
    //获取验证码控制标识
    private boolean getCodeState = true;
    /**
     * Channel code read from the stored user info in initView. It decides whether the password row
     * is hidden, and onClick passes it unchanged to bindEamil.
     */
    private String type;
    //两个ui区分
    private EditText hcPwdEt;
    private ImageView hcPwdCloseIv;
    private ImageView hcPassIconIv;
    private RelativeLayout rl_hc_edit;

    public BindEmailDialog(Activity activity) {
        super(activity);
    }

    /**
     * Builds a fresh dialog for the SDK's current activity on each call. Nothing is shown when
     * there is no activity or it is finishing. Because the instance is new, the isShowing check
     * here always passes.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (null != activity && !activity.isFinishing()) {
            mInstance = new BindEmailDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }
        }
    }

    /**
     * Reads the static mInstance rather than this, so it shows whichever dialog onShowDialog
     * stored last.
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
        return getLayoutId("selvidor_bind_email_dailog");
    }

    @Override
    protected BindEmailPresenter<IBindEmailView> createPresenter() {
        return new BindEmailPresenter<>();
    }

    @Override
    public void initView(View view) {
        hcBackLl = view.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);

        hcEmailEt = view.findViewById(getId("et_hc_email"));
        // Each watcher toggles the matching clear icon: visible when the trimmed text is
        // non-empty, gone otherwise. Whitespace-only input such as "  " keeps the icon hidden.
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

        // The clear icons are looked up after their watchers are attached. This works only because
        // the watchers read these fields when text changes, so the lookups must finish before any
        // text is entered.
        hcEmailCloseIv = view.findViewById(getId("iv_hc_email_close"));
        hcEmailCloseIv.setOnClickListener(this);
        hcCodeCloseIv = view.findViewById(getId("iv_hc_code_close"));
        hcCodeCloseIv.setOnClickListener(this);

        hcGetCodeBtn = view.findViewById(getId("btn_hc_get_code"));
        hcGetCodeBtn.setOnClickListener(this);
        hcBindEmailBtn = view.findViewById(getId("btn_hc_bindemail"));
        hcBindEmailBtn.setOnClickListener(this);
        hcPwdEt = view.findViewById(getId("et_hc_pwd"));
        hcPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });

        hcPwdCloseIv = view.findViewById(getId("iv_hc_pwd_close"));
        hcPwdCloseIv.setOnClickListener(this);
        hcPassIconIv = view.findViewById(getId("iv_hc_pass_icon"));
        rl_hc_edit = view.findViewById(getId("rl_hc_edit"));

        //账号渠道时隐藏密码输入
        type = PreferenceUtil.getInstance().getUserInfo().getChannel_code();
        // Only the password field and its icon are hidden. The password clear icon keeps its
        // layout state, and getPwd still reads the hidden field.
        if ("account".equals(type)) {
            hcPwdEt.setVisibility(View.GONE);
            hcPassIconIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The fast-click guard is keyed by view id, so a quick second tap on the same control is
        // dropped before any branch runs.
        if (ButtonClickUtils.isFastClick(v.getId())) {//判断是否是快速点击
            return;
        }
        if (v.getId() == hcBackLl.getId()) {
            dismiss();
            // Going back reopens the account menu with Constants.REQUESTCODE after this dialog is
            // dismissed.
            AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
        } else if (v.getId() == hcEmailCloseIv.getId()) {
            hcEmailEt.setText("");
        } else if (v.getId() == hcCodeCloseIv.getId()) {
            hcCodeEt.setText("");
        } else if (v.getId() == hcGetCodeBtn.getId()) {
            //发送邮箱验证码
            if (getCodeState) {
                // getCodeState is cleared only by the first countdown tick, not by the tap itself,
                // so the request goes out whenever no countdown has ticked yet.
                girPresetnter.snedEamilCode();
            }
        } else if (v.getId() == hcBindEmailBtn.getId()) {
            //绑定邮箱
            girPresetnter.bindEamil(type);
        } else if (v.getId() == hcPwdCloseIv.getId()) {
            //清除密码
            hcPwdEt.setText("");
        }
    }

    @Override
    public void onDismiss() {
        // Shows the bind-success string and closes. Unlike the back button, it does not reopen the
        // account menu.
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_toast_bing_email"));
        dismiss();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, msg);
    }

    @Override
    public String getEamil() {
        return hcEmailEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return hcCodeEt.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        return hcPwdEt.getText().toString().trim();
    }

    @Override
    public void startTime() {
        // The toast is skipped when the email field is empty, but the countdown below still starts
        // either way.
        if (!TextUtils.isEmpty(getEamil())) {
            // Any language other than "en", "es" or "pt", including a null result, falls through
            // to the Chinese text.
            String curLanguage = AuthCodeUtil.getAppLang();
            if ("en".equals(curLanguage)) {
                ToastUtil.show(mContext, "Verification code sent to:" + getEamil() + " mail");
            } else if ("es".equals(curLanguage)) {
                ToastUtil.show(mContext, "Código de verificación enviado a：" + getEamil() + "Correo");
            } else if ("pt".equals(curLanguage)) {
                ToastUtil.show(mContext, "Código de verificação enviado para：" + getEamil() + "Correspondência");
            } else {
                ToastUtil.show(mContext, "验证码发送至：" + getEamil() + "邮箱");
            }
        }
        if (null == myCountDownTimer) {
            // A total of 60 * 1000 ms with a 1000 ms step gives about sixty ticks before onFinish.
            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000);
        }
        myCountDownTimer.start();
    }

    /**
     * When the window goes (dismiss, or with its activity) the countdown stops and mInstance lets
     * go of this dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * An inner class, so it can write the dialog's getCodeState and hcGetCodeBtn directly. Its
     * callbacks are the only code that changes getCodeState.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeState = false;
            // Integer division truncates, so 59,400 ms left shows "59s".
            hcGetCodeBtn.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Uses the same language rule as startTime to pick the label shown once the countdown
            // ends.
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
