/*
 * Login type view: loadLoginType gets the list, error reports list failures, and onDismiss closes
 * after login.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;

import java.util.List;

/**
 * 登录方式视图
 */
public interface IThreeLoginView {
    void onDismiss();

    void onError(String msg);

    void loadLoginType(List<TherrLoginTypeInfo> list);

    void error(String msg);
}
