package com.selvidor.androidsdk.hcsdk.bean;

/**
 * Wallet app data attached to a pay channel.
 */
public class WalletInfo {
    private String package_name;

    public String getPackage_name() {
        return package_name;
    }
}
