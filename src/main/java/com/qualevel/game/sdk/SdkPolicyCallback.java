/*
 * Two-way outcome callback, onSuccess or onFail, carrying no data.
 */
package com.qualevel.game.sdk;

public interface SdkPolicyCallback {
    void onSuccess();
    void onFail();
}
