/*
 * Binds each RechargeRecordInfo in the shared selvidor_item_record row: product name, amount,
 * order id and time.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.View;

import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;

import java.util.List;

/**
 * 充值记录：商品名和金额一行，订单号和时间一行
 */
public class PayRecordAdapter extends ListItemAdapter<RechargeRecordInfo> {

    public PayRecordAdapter(Context context, List<RechargeRecordInfo> list) {
        super(context, list, "selvidor_item_record");
    }

    @Override
    protected void bindView(View view, RechargeRecordInfo info) {
        // All four text views are set on every bind, so a recycled row keeps no text from the
        // previous record.
        setText(view, "tv_hc_record_name", info.getName());
        setText(view, "tv_hc_record_amount", info.getAmount());
        setText(view, "tv_hc_record_order", info.getOrder_id());
        setText(view, "tv_hc_record_time", info.getTime());
    }
}
