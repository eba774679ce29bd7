package com.selvidor.androidsdk.hcsdk.bean;

/**
 * The gift code a promotion code redeems.
 */
public class PormotionGiftInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
