/*
 * Sends a game's pay request to SelectPayDialog and passes the outcome back to the game's
 * NewSDKCallBack.
 */
package com.selvidor.androidsdk.hcsdk.business;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectPayDialog;
import com.selvidor.androidsdk.hcsdk.bean.SDKParameter;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;

/**
 * @ClassName: PayManager
 * @Description: 支付管理类
 */
public class PayManager {
    /**
     * Read once, in the constructor. A later change in SDKManager is not seen by an instance that
     * already exists.
     */
    private SDKParameter mSDKParameter;

    public PayManager() {
        this.mSDKParameter = SDKManager.getInstance().getSDKParameter();
    }

    /**
     * 支付：选择支付方式
     */
    public void pay(SDKPayParam sdkPayParam) {
        SelectPayDialog.onShowDialog(sdkPayParam);
    }

    public void paySuccess(String orderId) {
        // Both relays do nothing, with no error, when the parameter or its callback is null, so
        // the game then hears nothing about the order.
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            mSDKParameter.getSdkCallBack().paySuccess(orderId);
        }
    }

    public void payFailed(int code, String msg) {
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            mSDKParameter.getSdkCallBack().payFailed(code, msg);
        }
    }
}
