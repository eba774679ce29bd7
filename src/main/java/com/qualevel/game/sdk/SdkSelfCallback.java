/*
 * Hands one int mode back to the caller; SdkZD.getAudi forwards its result through it.
 */
package com.qualevel.game.sdk;

public interface SdkSelfCallback {
    void getMode(int _mode);
}
