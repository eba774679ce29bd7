/*
 * Password login form: supplies the credentials and shows closing or error results.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 账号密码登录视图
 */
public interface IUserLoginView {
    void refreshData();

    void onDismiss();

    void onError(String msg);

    String getAccount();

    String getPassword();
}
