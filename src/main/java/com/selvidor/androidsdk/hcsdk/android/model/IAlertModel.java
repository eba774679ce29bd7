/*
 * Callback type for the account cancel or logout dialog, with one success hook.
 */
package com.selvidor.androidsdk.hcsdk.android.model;

/**
 * 注销/退出弹窗
 */
public interface IAlertModel {
    interface AlertListener {
        void onSuccess();
    }
}
