package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A notice: type 2 content is a URL; popup 1 = once per id, 2 = always.
 */
public class NoticeInfo {
    private int id;
    private int type;
    private String content;
    private int popup;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getPopup() {
        return popup;
    }
}
