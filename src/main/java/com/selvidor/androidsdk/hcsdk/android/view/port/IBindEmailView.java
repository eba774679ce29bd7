/*
 * Bind email form: email, code and password fields, plus the code countdown and the results.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 绑定邮箱视图
 */
public interface IBindEmailView {
    void onDismiss();

    void onError(String msg);

    String getEamil();

    String getCode();

    String getPwd();

    void startTime();
}
