/*
 * Gets the installing store's package name from the PackageManager, and uses "google" when the
 * platform reports none.
 */
package com.selvidor.androidsdk.hcsdk.util;

import android.content.Context;

public class ChannelUtils {

    /**
     * 渠道号：安装来源的应用商店包名，未知时为 google
     */
    public static String getSDKChannel(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "google" : installer;
    }
}
