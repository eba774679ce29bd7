/*
 * Static readers of device, network and app facts, taken from Android system services, Build and
 * the default locale; none of them keeps state. Where a lookup can fail, getAppVersionCode,
 * getNetworkType, getIMEI and isFacebookAppInstalled return 0, "none" or "" instead of throwing.
 */
package com.selvidor.androidsdk.hcsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 设备与应用信息
 */
public class AuthCodeUtil {

    /**
     * 应用当前语言，如 en、es、pt、zh
     */
    public static String getAppLang() {
        return Locale.getDefault().getLanguage();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAppVersionCode(Context context) {
        try {
            // versionCode of the running package; a NameNotFoundException for the package gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * wifi, mobile or none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a missing active network both lead to "none" below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than TYPE_WIFI, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Without READ_PHONE_STATE, or where the system no longer hands it out, this is "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // A null TelephonyManager or a refused call both end in the catch below, which gives
            // "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static long getUnixTimestamp() {
        // Whole seconds since the epoch, because integer division drops the milliseconds; for
        // example, 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "" when the Facebook app is not installed, else its package name.
     */
    public static String isFacebookAppInstalled(Context context) {
        try {
            // Only whether the lookup succeeds matters; the returned package info is discarded.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return "com.facebook.katana";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
