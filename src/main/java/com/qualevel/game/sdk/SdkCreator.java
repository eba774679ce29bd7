/*
 * Selects the concrete SDK objects: the ZD action and lifecycle, and null for analytics and
 * let-status.
 */
package com.qualevel.game.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.game.sdk.zd.SdkZD;
import com.qualevel.game.sdk.zd.SdkZDLifeCycle;

public class SdkCreator {

    public static SdkAction getSdkAction(SdkFactory sdkFactory, Activity activity, Bundle savedState) {
        return new SdkZD(sdkFactory, activity, savedState);
    }

    public static SdkLifeCycle getSdkLifeCycle(SdkFactory factory, Activity activity) {
        return new SdkZDLifeCycle(activity);
    }


    /**
     * A null here, and from getSdkLetStatus, makes SdkFactory skip every analytics and let-status
     * call through its null checks.
     */
    public static SdkAnalytics getSdkAnalytics() {
        return null;
    }

    public static SdkLetStatus getSdkLetStatus() {
        return null;
    }
}
