/*
 * Change password form: old, new and confirmation fields, plus the results.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 修改密码视图
 */
public interface IUpdatePwdView {
    String getOldPassword();

    String getNewPassword();

    String getVerifyPassword();

    void onDismiss();

    void onError(String msg);
}
