/*
 * Listener reporting whether an email verification code request succeeded or failed with a
 * message.
 */
package com.selvidor.androidsdk.hcsdk.android.model;

/**
 * 注册/邮箱验证码
 */
public interface IUserRegisterModel {
    interface GetEmailCodeListener {
        void onSuccess();

        void onError(String msg);
    }
}
