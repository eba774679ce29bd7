/*
 * Carries the result of the TS userCenter call as a success flag and a description string.
 */
package com.qualevel.game.sdk;

/**
 * @Description 用户绑定结果
 */
public interface SdkBindCallback {
   public void bindStatus(boolean isSuccess, String desc);
}
