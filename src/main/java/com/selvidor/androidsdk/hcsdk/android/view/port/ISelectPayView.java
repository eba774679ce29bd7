/*
 * Callbacks for the pay dialogs. getPayList receives balance, amount and channels before onShow
 * decides visibility. The record methods fill the history dialog, and getPlatformCoinList also
 * gets the balance fetched first.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

import com.selvidor.androidsdk.hcsdk.bean.PayResponse;
import com.selvidor.androidsdk.hcsdk.bean.PayTypeInfo;
import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;

import java.util.List;

/**
 * 支付方式/充值记录视图
 */
public interface ISelectPayView {
    void onShow();

    void onDismiss();

    void onError(String msg);

    void onGoPay(String path, PayResponse data);

    void getPayList(int balance, int amount, List<PayTypeInfo> list);

    void getRechargeRecordList(List<RechargeRecordInfo> list);

    void getPlatformCoinList(List<PlatformCoinRecordInfo> list, int balance);
}
