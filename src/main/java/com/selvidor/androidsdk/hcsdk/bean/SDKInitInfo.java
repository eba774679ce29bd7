/*
 * Read-only result of Api.init with no setters. If the reply never sets a field, an int field
 * stays 0 and a String field stays null.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * Settings the init request returns.
 */
public class SDKInitInfo {
    private String tos_url;
    private String fb_community;
    private int ignore_fb_auth;
    private int buoy_enable;
    private int fbsdk_report;
    private int hb_interbal;

    public String getTos_url() {
        return tos_url;
    }

    public String getFb_community() {
        return fb_community;
    }

    public int getIgnore_fb_auth() {
        return ignore_fb_auth;
    }

    public int getBuoy_enable() {
        return buoy_enable;
    }

    public int getFbsdk_report() {
        return fbsdk_report;
    }

    public int getHb_interbal() {
        return hb_interbal;
    }
}
