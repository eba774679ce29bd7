/*
 * Guesses whether the app runs in an emulator by matching Build fingerprint, model, hardware and
 * product against emulator markers; a single match is enough.
 */
package com.selvidor.androidsdk.hcsdk.util;

import android.content.Context;
import android.os.Build;

public class SimulatorUtil {

    /**
     * 根据系统构建信息判断是否模拟器
     */
    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
