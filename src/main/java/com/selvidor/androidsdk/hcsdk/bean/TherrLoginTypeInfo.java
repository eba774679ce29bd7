package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A login type or a personal-centre menu entry, by its display name.
 */
public class TherrLoginTypeInfo {
    private String login_type_name;

    public String getLogin_type_name() {
        return login_type_name;
    }
}
