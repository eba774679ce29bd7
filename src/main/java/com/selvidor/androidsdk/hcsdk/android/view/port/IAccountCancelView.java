/*
 * View side of account cancellation: supplies the credentials and shows the result.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 账号注销视图
 */
public interface IAccountCancelView {
    String getAccount();

    String getPassword();

    void onDismiss();

    void onError(String msg);
}
