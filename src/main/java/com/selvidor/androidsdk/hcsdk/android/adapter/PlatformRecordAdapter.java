/*
 * Binds each PlatformCoinRecordInfo in the same record row as the recharge list: remark, coin
 * count and time, with the order line hidden.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.View;

import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;

import java.util.List;

/**
 * 平台币记录：说明、数量和时间（与充值记录同一行布局，不显示订单号）
 */
public class PlatformRecordAdapter extends ListItemAdapter<PlatformCoinRecordInfo> {

    public PlatformRecordAdapter(Context context, List<PlatformCoinRecordInfo> list) {
        super(context, list, "selvidor_item_record");
    }

    @Override
    protected void bindView(View view, PlatformCoinRecordInfo info) {
        // Hidden again on every bind; this adapter never shows the order line, so recycled rows
        // cannot bring it back.
        find(view, "tv_hc_record_order").setVisibility(View.GONE);
        setText(view, "tv_hc_record_name", info.getRemark());
        // The coin value is turned into text first, because TextView.setText with an int would
        // look it up as a string resource id.
        setText(view, "tv_hc_record_amount", String.valueOf(info.getCoin()));
        setText(view, "tv_hc_record_time", info.getTime());
    }
}
