package com.selvidor.androidsdk.hcsdk;

import com.selvidor.androidsdk.hcsdk.bean.SDKLoginUser;

/**
 * SDK对外回调，游戏在SDKHelper.init时传入
 */
public interface NewSDKCallBack {

    void initSuccess(int code);

    void initFailed(int code, String msg);

    void loginSuccess(SDKLoginUser user);

    void loginFailed(int code, String msg);

    void logoutSuccess();

    void logoutFailed(int code, String msg);

    void paySuccess(String orderSn);

    void payFailed(int code, String msg);

    void exit();

    void gameAccountSuccess();

    void gameAccountFailed(int code, String msg);

    void officialSuccess(int code);

    void officialFailed(int code, String msg);

    void officialState(int state);

    /**
     * LoginManager reports a login with the account fields; the game receives them as an
     * SDKLoginUser whose uid is the account id.
     */
    default void loginSuccess(String accid, String token, String account) {
        SDKLoginUser user = new SDKLoginUser();
        user.setUid(accid);
        user.setToken(token);
        loginSuccess(user);
    }
}
