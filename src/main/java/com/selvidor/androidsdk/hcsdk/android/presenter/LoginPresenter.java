/*
 * Checks that account and password are non-empty, passes them to the login manager, and closes the
 * dialog when its callback fires.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import android.text.TextUtils;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.view.port.IUserLoginView;
import com.selvidor.androidsdk.hcsdk.util.MResource;

/**
 * 账号密码登录
 */
public class LoginPresenter<V extends IUserLoginView> extends BasePresenter<V> {

    public void loginByPassword() {
        String account = mView.getAccount();
        String password = mView.getPassword();
        // The account is checked before the password, so with both empty only the account hint
        // shows.
        if (TextUtils.isEmpty(account)) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), "hc_account_verify_hint"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), "hc_pwd_verify_hint"));
            return;
        }
        // 成功后LoginManager保存账号密码并通知登录成功，这里只关闭对话框
        SDKManager.getInstance().getLoginManager().loginByPassword(account, password, userInfo -> mView.onDismiss());
    }
}
