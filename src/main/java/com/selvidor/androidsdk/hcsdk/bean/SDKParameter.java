/*
 * Immutable pair that is set once at construction. PayManager reads getSdkCallBack from it to
 * report pay results and checks both the pair and the callback for null.
 */
package com.selvidor.androidsdk.hcsdk.bean;

import android.app.Activity;

import com.selvidor.androidsdk.hcsdk.NewSDKCallBack;

/**
 * The host activity and the game's callback given to SDKHelper.init.
 */
public class SDKParameter {
    /**
     * Final fields, so a new SDKParameter is needed to change the activity or the callback.
     */
    private final Activity activity;
    private final NewSDKCallBack sdkCallBack;

    public SDKParameter(Activity activity, NewSDKCallBack sdkCallBack) {
        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
    }

    public Activity getActivity() {
        return activity;
    }

    public NewSDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }
}
