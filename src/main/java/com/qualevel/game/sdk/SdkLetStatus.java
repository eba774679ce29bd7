/*
 * Base for let-status reporting. Its empty default discards every event.
 */
package com.qualevel.game.sdk;

abstract class SdkLetStatus {

    /**
     * 对外调用
     * 让收益化数据发送
     */
    public void letStatus(String event) { }
}
