/*
 * Single no-argument callback signalling that an operation has finished.
 */
package com.qualevel.game.sdk;

public interface SdkUpdateCallback {
    void finish();
}
