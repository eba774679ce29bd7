/*
 * Account returned by Api.loginByToken, loginByPassword, visitorLogin and register. Every field is
 * read-only except email, which has a setter so it can be changed locally without another login.
 * first_login is an int, and its meaning is decided by the code that reads it.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A logged-in account as the server returns it.
 */
public class UserInfo {
    private String accid;
    private String account;
    private String password;
    private String token;
    private String nickname;
    private String email;
    private String channel_code;
    private String customer_service;
    private int first_login;

    public String getAccid() {
        return accid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public int getFirst_login() {
        return first_login;
    }
}
