/*
 * Resets a password by email. sendEmailCode requests a type "2" code and starts the countdown.
 * findPwd then checks the email, the code and a new password of at least 6 characters before
 * submitting all three. Each check reports only the first missing item.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import android.text.TextUtils;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.model.IUserRegisterModel;
import com.selvidor.androidsdk.hcsdk.android.view.port.IFindPwdView;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;
import com.selvidor.androidsdk.hcsdk.util.MResource;

/**
 * 找回密码：邮箱验证码+新密码
 */
public class FindPwdPresenter<V extends IFindPwdView> extends BasePresenter<V> {

    public void sendEmailCode() {
        if (TextUtils.isEmpty(mView.getEmail())) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), "hc_email_verify_hint"));
            return;
        }
        SDKManager.getInstance().getLoginManager().getEmailCode("2", mView.getEmail(), new IUserRegisterModel.GetEmailCodeListener() {
            @Override
            public void onSuccess() {
                mView.startTime();
            }

            @Override
            public void onError(String msg) {
                mView.onError(msg);
            }
        });
    }

    public void findPwd() {
        String hint = null;
        // Order matters: an empty email hides the code and password errors. Example: email set,
        // code empty and password "123" shows only the code hint.
        if (TextUtils.isEmpty(mView.getEmail())) {
            hint = "hc_email_verify_hint";
        } else if (TextUtils.isEmpty(mView.getCode())) {
            hint = "hc_code_verify_hint";
        } else if (mView.getPassword().length() < 6) {
            hint = "hc_pwd_length_hint";
        }
        if (hint != null) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), hint));
            return;
        }
        Api.findPwd(mView.getEmail(), mView.getCode(), mView.getPassword(), new StringCallback() {
            @Override
            public void onResponse(String data) {
                // Closing the dialog is the only success effect; no credentials are stored here.
                mView.onDismiss();
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }
}
