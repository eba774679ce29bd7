/*
 * Wraps android.util.Log so that each call writes only when the fixed currentLogcatLevel ranks, by
 * LogcatLevel.getLevel, at or above the call's own level; only editing that constant changes what
 * is printed.
 */
package com.qualevel.game.utils;

import android.util.Log;

public class LoggerUtil {

    /**
     * Fixed at ERROR, so logError always writes; whether the lower levels write depends on
     * LogcatLevel's numbers.
     */
    private static final LogcatLevel currentLogcatLevel = LogcatLevel.ERROR;

    public static void logVerbose(String tag, String msg) {
        if (currentLogcatLevel.getLevel() >= LogcatLevel.VERBOSE.getLevel()) {
            Log.v(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (currentLogcatLevel.getLevel() >= LogcatLevel.DEBUG.getLevel()) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (currentLogcatLevel.getLevel() >= LogcatLevel.INFO.getLevel()) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (currentLogcatLevel.getLevel() >= LogcatLevel.WARN.getLevel()) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (currentLogcatLevel.getLevel() >= LogcatLevel.ERROR.getLevel()) {
            Log.e(tag, msg);
        }
    }
}
