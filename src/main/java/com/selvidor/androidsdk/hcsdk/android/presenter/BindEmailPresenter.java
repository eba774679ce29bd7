/*
 * Requests a bind-type email code and binds an email to the current user after local checks. Both
 * methods read the email from the view at call time. A successful bind stores that email in
 * preferences before closing the dialog.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import android.text.TextUtils;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.model.IUserRegisterModel;
import com.selvidor.androidsdk.hcsdk.android.view.port.IBindEmailView;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

/**
 * 绑定邮箱
 */
public class BindEmailPresenter<V extends IBindEmailView> extends BasePresenter<V> {

    public void snedEamilCode() {
        if (TextUtils.isEmpty(mView.getEamil())) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), "hc_email_verify_hint"));
            return;
        }
        // Type "4" is passed to the login manager as the code type. On success the view starts its
        // resend countdown.
        SDKManager.getInstance().getLoginManager().getEmailCode("4", mView.getEamil(), new IUserRegisterModel.GetEmailCodeListener() {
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

    /**
     * @param channelCode 用户渠道；"account"账号用户已有密码(密码框隐藏)，其他渠道须设置密码
     */
    public void bindEamil(String channelCode) {
        String hint = null;
        if (TextUtils.isEmpty(mView.getEamil())) {
            hint = "hc_email_verify_hint";
        } else if (TextUtils.isEmpty(mView.getCode())) {
            hint = "hc_code_verify_hint";
        } else if (!"account".equals(channelCode) && mView.getPwd().length() < 6) {
            hint = "hc_pwd_length_hint";
        }
        if (hint != null) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), hint));
            return;
        }
        Api.bindEmail(mView.getEamil(), mView.getCode(), mView.getPwd(), new StringCallback() {
            @Override
            public void onResponse(String data) {
                // The email is read again from the view, so this stores whatever the field holds
                // when the response arrives.
                PreferenceUtil.getInstance().saveUserEmail(mView.getEamil());
                mView.onDismiss();
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }
}
