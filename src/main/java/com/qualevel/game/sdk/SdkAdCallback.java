/*
 * Reports the outcome of SdkAction.showAd as a shown flag and a success flag.
 */
package com.qualevel.game.sdk;

/**
 * @Description 展示平台广告监听
 */
public interface SdkAdCallback {
    public void showAdStatus(boolean isShow, boolean isSuccess);
}
