/*
 * Callback type that hands the logged-in UserInfo back to the caller on success.
 */
package com.selvidor.androidsdk.hcsdk.android.model;

import com.selvidor.androidsdk.hcsdk.bean.UserInfo;

/**
 * 登录
 */
public interface IUserLoginModel {
    interface UserLoginListener {
        void onSuccess(UserInfo userInfo);
    }
}
