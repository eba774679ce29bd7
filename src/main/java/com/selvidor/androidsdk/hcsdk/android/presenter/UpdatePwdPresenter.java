/*
 * Changes the password after checking that the old one is set, the new one has at least 6
 * characters and the confirmation matches. On success the new password replaces the saved one for
 * the current account, but only if that account is already saved.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import android.text.TextUtils;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.view.port.IUpdatePwdView;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import java.util.HashMap;

/**
 * 修改密码
 */
public class UpdatePwdPresenter<V extends IUpdatePwdView> extends BasePresenter<V> {

    public void updatePwd() {
        // Read once and captured for the callback, so later edits to the field do not change what
        // gets saved.
        final String newPassword = mView.getNewPassword();
        String hint = null;
        if (TextUtils.isEmpty(mView.getOldPassword())) {
            hint = "hc_pwd_verify_hint";
        } else if (newPassword.length() < 6) {
            hint = "hc_pwd_length_hint";
        } else if (!newPassword.equals(mView.getVerifyPassword())) {
            hint = "hc_pwd_differ_hint";
        }
        if (hint != null) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), hint));
            return;
        }
        Api.updatePwd(mView.getOldPassword(), newPassword, new StringCallback() {
            @Override
            public void onResponse(String data) {
                // 已保存的账号同步新密码，登录框预填的密码才有效
                String account = PreferenceUtil.getInstance().getUserInfo().getAccount();
                // accounts may be null when nothing is saved. An account missing from the map is
                // not added.
                HashMap<String, String> accounts = PreferenceUtil.getInstance().getAccountAndPassword();
                if (accounts != null && accounts.containsKey(account)) {
                    PreferenceUtil.getInstance().saveAccountAndPassword(account, newPassword);
                }
                mView.onDismiss();
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }
}
