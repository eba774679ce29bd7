/*
 * Writes a log text sent by the game to logcat, prefixed with the device's IPv4 address.
 */
package com.qualevel.game.utils;

import android.app.Activity;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPUtil {
    private static final String TAG = "IPUtil";

    /**
     * 输出游戏日志，附带本机IP
     */
    public static void sendLog(Activity activity, String log) {
        Log.i(TAG, "[" + getIpAddress() + "] " + log);
    }

    /**
     * The first non-loopback IPv4 address of any interface, or "" when there is none.
     */
    private static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "getIpAddress: " + e.getMessage());
        }
        return "";
    }
}
