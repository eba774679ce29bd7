/*
 * Delivers a payment's result: a message on success, code and message on failure.
 */
package com.qualevel.game.sdk;

public interface SdkPeiTSCallback {
    void paySuccess(String msg);
    void payFailed(int code,String msg);

}
