package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A gift the user received: event 1 = bind email, 3 = rating.
 */
public class GiftMsgInfo {
    private int event;
    private String code;

    public int getEvent() {
        return event;
    }

    public String getCode() {
        return code;
    }
}
