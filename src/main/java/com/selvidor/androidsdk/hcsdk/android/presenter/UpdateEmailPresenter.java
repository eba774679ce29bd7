/*
 * Changes the email in two steps. The unbind step sends a code to the current email and verifies
 * that code with the password. The update step sends a code to the new email and submits it. Both
 * steps share the validation helpers, code listener and response callback. Only a successful
 * update saves the new email to preferences.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import android.text.TextUtils;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.model.IUserRegisterModel;
import com.selvidor.androidsdk.hcsdk.android.view.port.IUpdateEmailView;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

/**
 * 换绑邮箱：先在UnBindEmailDialog校验已绑定邮箱(验证码+密码)，再在UpdateEmailDialog绑定新邮箱
 */
public class UpdateEmailPresenter<V extends IUpdateEmailView> extends BasePresenter<V> {

    /**
     * 验证码发送到已绑定的邮箱
     */
    public void snedUnBindEamilCode(String type) {
        // Only the email is required to request a code.
        if (checkEmail(false)) {
            SDKManager.getInstance().getLoginManager().getUnEmailCode(type, mView.getEamil(), codeListener());
        }
    }

    public void unBindEmail() {
        // Short-circuit order is email, then code, then password. The first failing check shows
        // its hint and skips the rest.
        if (checkEmail(true) && check(!TextUtils.isEmpty(mView.getPwd()), "hc_pwd_verify_hint")) {
            Api.verifyEmailCode(mView.getEamil(), mView.getCode(), mView.getPwd(), dismissCallback(false));
        }
    }

    /**
     * 验证码发送到新邮箱
     */
    public void senUpdateEmailCode(String type) {
        if (checkEmail(false)) {
            SDKManager.getInstance().getLoginManager().getEmailCode(type, mView.getEamil(), codeListener());
        }
    }

    public void updateEmail() {
        if (checkEmail(true)) {
            Api.updateEmail(mView.getEamil(), mView.getCode(), dismissCallback(true));
        }
    }

    /**
     * 邮箱(及验证码)不能为空
     */
    private boolean checkEmail(boolean withCode) {
        // With withCode false only the email is checked; with true a code is also required.
        // Because of &&, at most one hint shows.
        return check(!TextUtils.isEmpty(mView.getEamil()), "hc_email_verify_hint")
                && (!withCode || check(!TextUtils.isEmpty(mView.getCode()), "hc_code_verify_hint"));
    }

    /**
     * Returns ok unchanged and shows the hint only when it is false, so calls can be chained with
     * &&.
     */
    private boolean check(boolean ok, String hint) {
        if (!ok) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), hint));
        }
        return ok;
    }

    private IUserRegisterModel.GetEmailCodeListener codeListener() {
        return new IUserRegisterModel.GetEmailCodeListener() {
            @Override
            public void onSuccess() {
                mView.startTime();
            }

            @Override
            public void onError(String msg) {
                mView.onError(msg);
            }
        };
    }

    /**
     * @param saveEmail 换绑成功时把新邮箱同步到已保存的用户
     */
    private StringCallback dismissCallback(final boolean saveEmail) {
        return new StringCallback() {
            @Override
            public void onResponse(String data) {
                // The unbind step passes false, because the email verified there is the old one.
                if (saveEmail) {
                    PreferenceUtil.getInstance().saveUserEmail(mView.getEamil());
                }
                mView.onDismiss();
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        };
    }
}
