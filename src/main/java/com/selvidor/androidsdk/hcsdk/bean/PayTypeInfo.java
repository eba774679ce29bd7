/*
 * Read-only description of one pay channel. ext links a WalletInfo, whose package_name names the
 * wallet app that goes with the channel.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A pay channel offered for an order.
 */
public class PayTypeInfo {
    private String channel_code;
    private String code;
    private String name;
    private WalletInfo ext;

    public String getChannel_code() {
        return channel_code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public WalletInfo getExt() {
        return ext;
    }
}
