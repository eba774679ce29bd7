/*
 * Static helpers: getSubChannel always returns null. md5 turns a string into its lowercase hex MD5
 * digest and returns "" for null or empty input or when MD5 is unavailable.
 */
package com.qualevel.game.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkUtils {
    public static String getSubChannel(Activity mActivity) {
        return null;
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(string.getBytes());
            StringBuilder sb = new StringBuilder(40);
            for(byte x:bs) {
                // A byte below 0x10 makes toHexString give one digit, so a "0" goes first. For
                // example, 0x0a becomes "0a", which keeps the digest at 32 characters.
                if ((x & 0xff)>>4 == 0) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(x & 0xff));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
