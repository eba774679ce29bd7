package com.selvidor.androidsdk.hcsdk.util;

/**
 * 防止同一个控件被快速重复点击
 */
public class ButtonClickUtils {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
    private static int lastViewId = -1;

    /**
     * A second tap on the same view id within MIN_CLICK_DELAY_TIME ms counts as fast; a tap on
     * another view never does.
     */
    public static boolean isFastClick(int viewId) {
        long time = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && time - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        lastViewId = viewId;
        return fast;
    }
}
