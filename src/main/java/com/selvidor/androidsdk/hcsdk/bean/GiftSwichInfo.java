/*
 * Result of Api.getGiftSwitch, with one int per switch and no setters; a key missing from the
 * reply leaves its field at 0, the hiding value.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * Gift-centre switches; 0 hides or disables an entry.
 */
public class GiftSwichInfo {
    private int enabled;
    private int email;
    private int promotionEx;
    private int rating;

    public int getEnabled() {
        return enabled;
    }

    public int getEmail() {
        return email;
    }

    public int getPromotionEx() {
        return promotionEx;
    }

    public int getRating() {
        return rating;
    }
}
