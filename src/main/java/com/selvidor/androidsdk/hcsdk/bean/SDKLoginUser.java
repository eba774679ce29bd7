package com.selvidor.androidsdk.hcsdk.bean;

/**
 * The user handed to NewSDKCallBack.loginSuccess: the account id as uid and the session token.
 */
public class SDKLoginUser {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "SDKLoginUser{uid=" + uid + ", token=" + token + "}";
    }
}
