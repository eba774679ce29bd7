/*
 * Unbind and update email form: email, code and password fields, plus the countdown and the
 * results.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 解绑/换绑邮箱视图
 */
public interface IUpdateEmailView {
    void onDismiss();

    void onError(String msg);

    String getEamil();

    String getCode();

    String getPwd();

    void startTime();
}
