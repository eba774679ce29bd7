/*
 * Form and result hooks for registration; getManualState reports whether the agreement is ticked.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

import com.selvidor.androidsdk.hcsdk.bean.UserInfo;

/**
 * 账号注册视图
 */
public interface IAccountRegisterView {
    String getAccount();

    String getPassword();

    boolean getManualState();

    void accountRegister(UserInfo userInfo);

    void onDismiss();

    void onError(String msg);
}
