/*
 * Shows the account registration form. The account and password fields each have a clear icon that
 * shows only while the trimmed text is non-empty. A checkbox image toggles manualState, and a
 * terms link opens the URL from the cached SDK init info. The register button hands off to the
 * presenter's affirmAccount; the dialog exposes the trimmed inputs and the checkbox state through
 * its getters. On success, accountRegister stores the credentials, reports the login, shows them
 * in a ScreenshotDialog and closes the form.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.AccountRegisterPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountRegisterView;
import com.selvidor.androidsdk.hcsdk.bean.SDKInitInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

public class RegisterDialog extends BaseDialog<IAccountRegisterView, AccountRegisterPresenter<IAccountRegisterView>>
        implements View.OnClickListener,IAccountRegisterView {
    private EditText hcAccountEt;
    private EditText hcPwdEt;
    private ImageView hcPwdShowHideIv;
    private ImageView hcPwdCloseIv;
    private ImageView hcManualIv;
    private TextView hcPrivacyTv;
    private LinearLayout hcBackLl;
    private ImageView hcAccountCloseIv;
    private Button hcRegisterBtn;
    /**
     * Starts false, so the checkbox begins unchecked. manualSelectState flips it and swaps the
     * on/off image to match, and getManualState reports it.
     */
    private boolean manualState = false;
    private static RegisterDialog mInstance;
    public RegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_account_register_dialog");
    }

    /**
     * Same guard as the other dialogs: without a live activity nothing is shown, and each call
     * replaces mInstance with a new dialog.
     */
    public static void onShowDialog(int requestCode) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new RegisterDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow(requestCode);
            }
        }
    }

    private void onShow(int requestCode) {
        if (mInstance !=null&&!mInstance.isShowing()){
            mInstance.show();
        }
    }

    @Override
    protected AccountRegisterPresenter<IAccountRegisterView> createPresenter() {
        return new AccountRegisterPresenter();
    }

    @Override
    public void initView(View root) {
        hcBackLl = root.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);
        hcAccountEt = root.findViewById(getId("et_hc_account"));
        // The watcher trims before checking the length, so input that is only spaces keeps the
        // clear icon hidden.
        hcAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account=s.toString().trim();
                if (account.length() > 0){
                    hcAccountCloseIv.setVisibility(View.VISIBLE);
                }else {
                    hcAccountCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcPwdEt = root.findViewById(getId("et_hc_pwd"));
        hcPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd=s.toString().trim();
                if (pwd.length() > 0){
                    hcPwdCloseIv.setVisibility(View.VISIBLE);
                }else {
                    hcPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcAccountCloseIv = root.findViewById(getId("iv_hc_account_close"));
        hcAccountCloseIv.setOnClickListener(this);
        hcPwdCloseIv = root.findViewById(getId("iv_hc_pwd_close"));
        hcPwdCloseIv.setOnClickListener(this);
        hcManualIv = root.findViewById(getId("iv_hc_manual"));
        hcManualIv.setOnClickListener(this);
        hcRegisterBtn = root.findViewById(getId("btn_hc_register"));
        hcRegisterBtn.setOnClickListener(this);
        hcPrivacyTv = root.findViewById(getId("tv_hc_privacy"));
        hcPrivacyTv.setOnClickListener(this);
        // These resets run after the close icons are bound, so the watchers they trigger can
        // safely set the icon visibility.
        hcAccountEt.setText("");
        hcPwdEt.setText("");
    }

    /**
     * Clears both fields every time the dialog starts, so a reshown form never keeps earlier
     * input. The null checks cover the case where the views are not yet bound.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (hcPwdEt!=null){
            hcPwdEt.setText("");
        }
        if (hcAccountEt!=null){
            hcAccountEt.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (ButtonClickUtils.isFastClick(view.getId())) {
            return;
        }
        if (view.getId() == hcBackLl.getId()){
            this.dismiss();
            // Back swaps this form for the login dialog.
            AccountLoginDialog.onShowDialog(Constants.REQUESTCODE);
        }else if(view.getId() == hcAccountCloseIv.getId()){
            hcAccountEt.setText("");
        }else  if (view.getId() == hcPwdCloseIv.getId()){
            hcPwdEt.setText("");
        }else  if (view.getId() == hcManualIv.getId()){
            manualSelectState() ;
        }else if (view.getId() == hcPrivacyTv.getId()){
            // The terms page opens only when both the init info and its tos_url are non-null. Any
            // exception during the lookup is swallowed, so the tap then does nothing.
            try {
                SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
                if (sdkInitInfo!=null){
                    String tos_url = sdkInitInfo.getTos_url();
                    if (tos_url!=null){
                        WebViewDialog.onShowDialog(MResource.getString(mContext, "hc_agreement_title"),tos_url);
                    }
                }
            }catch (Exception e){
            }
        }else if (view.getId() == hcRegisterBtn.getId()){
            // Register performs no local validation; the presenter decides what to do with the
            // current inputs.
            girPresetnter.affirmAccount();
        }
    }

    private void manualSelectState() {
        if (manualState == true) {
            manualState = false;
            hcManualIv.setImageResource(MResource.getDrawableId(mContext, "selvidor_chebox_off"));
        } else {
            manualState = true;
            hcManualIv.setImageResource(MResource.getDrawableId(mContext, "selvidor_chebox_on"));
        }
    }
    @Override
    public String getAccount() {
        // Leading and trailing spaces are dropped, so " bob " is returned as "bob"; getPassword
        // trims the same way.
        return hcAccountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return hcPwdEt.getText().toString().trim();
    }

    @Override
    public boolean getManualState() {
        return manualState;
    }

    @Override
    public void accountRegister(UserInfo userInfo) {
        // Order matters: the credentials are saved and the login manager is told of the success
        // before the ScreenshotDialog shows the same account and password. Only then does this
        // form close.
        String account = userInfo.getAccount();
        String password = userInfo.getPassword();
        //保存账号信息
        PreferenceUtil.getInstance().saveAccountAndPassword(account, password);
        SDKManager.getInstance().getLoginManager().loginSuccess(userInfo);
        new ScreenshotDialog(mContext, account, password).show();
        this.dismiss();
    }

    @Override
    public void onDismiss() {
        // Lets the presenter close the form through the view interface.
        dismiss();
    }


    @Override
    public void onError(String error) {
        // Errors are only shown as a toast; the form stays open so the user can retry.
        ToastUtil.show(mContext,error);
    }


}
