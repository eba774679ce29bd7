/*
 * Binds each PayTypeInfo in the selvidor_item_pay row, showing its name and its channel code.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.View;

import com.selvidor.androidsdk.hcsdk.bean.PayTypeInfo;

import java.util.List;

/**
 * 支付方式列表：名称和渠道
 */
public class SelectPayAdapter extends ListItemAdapter<PayTypeInfo> {

    public SelectPayAdapter(Context context, List<PayTypeInfo> list) {
        super(context, list, "selvidor_item_pay");
    }

    @Override
    protected void bindView(View view, PayTypeInfo info) {
        setText(view, "tv_hc_pay_name", info.getName());
        setText(view, "tv_hc_pay_channel", info.getChannel_code());
    }
}
