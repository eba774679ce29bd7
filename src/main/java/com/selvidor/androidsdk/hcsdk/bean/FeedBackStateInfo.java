package com.selvidor.androidsdk.hcsdk.bean;

/**
 * Rating popup state: 1 shows the rating dialog.
 */
public class FeedBackStateInfo {
    private int popup;

    public int getPopup() {
        return popup;
    }
}
