/*
 * Find password form: email, code and new password fields, plus the countdown and the results.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 找回密码视图
 */
public interface IFindPwdView {
    void onDismiss();

    void onError(String msg);

    String getEmail();

    String getCode();

    String getPassword();

    void startTime();
}
