/*
 * Validates the registration form locally and registers the account only if every check passes,
 * then hands the new UserInfo to the view.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountRegisterView;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.JsonCallback;
import com.selvidor.androidsdk.hcsdk.util.MResource;

/**
 * 账号注册：须勾选用户协议，账号至少4位、密码至少6位
 */
public class AccountRegisterPresenter<V extends IAccountRegisterView> extends BasePresenter<V> {

    public void affirmAccount() {
        String account = mView.getAccount();
        String password = mView.getPassword();
        String hint = null;
        // Checks run in order and the first failure wins: agreement unticked, then an account
        // under 4 characters, then a password under 6. Example: agreement ticked and account "abc"
        // (3 characters) gives the account hint even if the password is empty.
        if (!mView.getManualState()) {
            hint = "hc_manual_hint";
        } else if (account.length() < 4) {
            hint = "hc_account_length_hint";
        } else if (password.length() < 6) {
            hint = "hc_pwd_length_hint";
        }
        if (hint != null) {
            // hint is a resource key, turned into text through MResource with the SDK's current
            // activity.
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), hint));
            return;
        }
        Api.register(account, password, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                mView.accountRegister(userInfo);
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }
}
