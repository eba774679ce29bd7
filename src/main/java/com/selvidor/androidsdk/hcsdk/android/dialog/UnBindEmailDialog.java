/*
 * Lets the user unbind the account's email using a verification code and a password. The email
 * field is pre-filled from the stored user info, and each of the three inputs shows its clear icon
 * only while it holds non-blank text. The presenter reads the trimmed inputs through getEamil,
 * getCode and getPwd. Tapping get-code asks the presenter to send a code; its startTime call then
 * toasts a localized notice and starts a 60-second countdown that locks the button through
 * getCodeState. When the presenter reports success through onDismiss, this dialog closes and
 * UpdateEmailDialog opens, while back returns to AccountMenuDialog.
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
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

public class UnBindEmailDialog extends BaseDialog<IUpdateEmailView, UpdateEmailPresenter<IUpdateEmailView>>
        implements View.OnClickListener, IUpdateEmailView {
    private LinearLayout hcBackLl;
    private EditText hcEmailEt;
    private EditText hcCodeEt;
    private ImageView hcEmailCloseIv;
    private ImageView hcCodeCloseIv;
    private Button hcGetCodeBtn;
    private Button hcBindEmailBtn;
    private EditText hcPwdEt;
    private ImageView hcPwdCloseIv;
    /**
     * Created on the first startTime and reused afterwards, so a later start restarts the same
     * countdown.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * True while a code may be requested; cleared on each timer tick and set again when the
     * countdown finishes.
     */
    private boolean getCodeState = true;
    private static UnBindEmailDialog mInstance;

    public UnBindEmailDialog(Activity context) {
        super(context);
    }

    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new UnBindEmailDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }
        }
    }

    private void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_un_bind_email");
    }

    @Override
    protected UpdateEmailPresenter createPresenter() {
        return new UpdateEmailPresenter<IUpdateEmailView>();
    }

    @Override
    public void initView(View view) {
        hcBackLl = (LinearLayout) view.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);

        hcEmailEt = (EditText) view.findViewById(getId("et_hc_email"));
        // Filled before the watcher is attached, so this setText does not touch the clear icon.
        // The watchers use close icons that are looked up further down, so no text may be set on
        // these fields before those lookups.
        String eamil = PreferenceUtil.getInstance().getUserInfo().getEmail();
        hcEmailEt.setText("" + eamil);
        hcEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a field holding only spaces keeps its clear icon hidden.
                if (s.toString().trim().length() > 0) {
                    hcEmailCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcEmailCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcCodeEt = (EditText) view.findViewById(getId("et_hc_code"));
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

        hcEmailCloseIv = (ImageView) view.findViewById(getId("iv_hc_email_close"));
        hcEmailCloseIv.setOnClickListener(this);
        hcCodeCloseIv = (ImageView) view.findViewById(getId("iv_hc_code_close"));
        hcCodeCloseIv.setOnClickListener(this);

        hcGetCodeBtn = (Button) view.findViewById(getId("btn_hc_get_code"));
        hcGetCodeBtn.setOnClickListener(this);
        hcBindEmailBtn = (Button) view.findViewById(getId("btn_hc_bindemail"));
        hcBindEmailBtn.setOnClickListener(this);

        hcPwdEt = (EditText) view.findViewById(getId("et_hc_pwd"));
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

        hcPwdCloseIv = (ImageView) view.findViewById(getId("iv_hc_pwd_close"));
        hcPwdCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ButtonClickUtils reports as too fast for this view id are ignored, which
        // guards against double code requests and double unbinds.
        if (ButtonClickUtils.isFastClick(v.getId())) {
            return;
        }
        if (v.getId() == hcBackLl.getId()) {
            // Dismisses first, then opens the account menu, so back replaces this dialog rather
            // than stacking on it.
            dismiss();
            AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
        } else if (v.getId() == hcEmailCloseIv.getId()) {
            hcEmailEt.setText("");
        } else if (v.getId() == hcCodeCloseIv.getId()) {
            hcCodeEt.setText("");
        } else if (v.getId() == hcGetCodeBtn.getId()) {

            // While the countdown runs, getCodeState is false and taps send nothing.
            if (getCodeState) {
                // The countdown is not started here; it begins only when the presenter calls
                // startTime.
                girPresetnter.snedUnBindEamilCode("3");
            }
        } else if (v.getId() == hcBindEmailBtn.getId()) {
            // No inputs are passed here; the getters below are this view's side of
            // IUpdateEmailView.
            girPresetnter.unBindEmail();
        } else if (v.getId() == hcPwdCloseIv.getId()) {
            hcPwdEt.setText("");
        }
    }

    @Override
    public void onDismiss() {
        // Success path: a toast confirms the unbind, then this dialog is replaced by
        // UpdateEmailDialog.
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_un_bind_email_msg"));
        dismiss();
        UpdateEmailDialog.onShowDialog();
    }

    @Override
    public void onError(String errorMsg) {
        ToastUtil.show(mContext, errorMsg);
    }

    @Override
    public String getEamil() {
        // Returned trimmed, so surrounding spaces never reach the presenter.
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
        // The notice is skipped when the email field is blank, but the countdown still starts.
        if (!TextUtils.isEmpty(getEamil())) {
            // en, es and pt each get their own text; any other language value falls back to
            // Chinese.
            String language = AuthCodeUtil.getAppLang();
            if ("en".equals(language)) {
                ToastUtil.show(mContext, "Verification code sent to:" + getEamil() + " mail");
            } else if ("es".equals(language)) {
                ToastUtil.show(mContext, "Código de verificación enviado a：" + getEamil() + "Correo");
            } else if ("pt".equals(language)) {
                ToastUtil.show(mContext, "Código de verificação enviado para：" + getEamil() + "Correspondência");
            } else {
                ToastUtil.show(mContext, "验证码发送至：" + getEamil() + "邮箱");
            }
        }
        if (myCountDownTimer == null) {
            // 60000 ms in total with 1000 ms ticks gives a 60-second countdown. With 42500 ms
            // left, integer division makes the button read 42s.
            myCountDownTimer = new MyCountDownTimer(60000, 1000);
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
            // Set on every tick, so requests stay locked for the whole countdown.
            getCodeState = false;
            hcGetCodeBtn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {

            // Uses the same language fallback as startTime to pick the reset label.
            String language = AuthCodeUtil.getAppLang();
            if ("en".equals(language)) {
                hcGetCodeBtn.setText("Reacquire");
            } else if ("es".equals(language)) {
                hcGetCodeBtn.setText("Re-adquirir");
            } else if ("pt".equals(language)) {
                hcGetCodeBtn.setText("Readquirir");
            } else {
                hcGetCodeBtn.setText("重新获取");
            }
            // Code requests are enabled again only after the label has been reset.
            getCodeState = true;
        }
    }
}
