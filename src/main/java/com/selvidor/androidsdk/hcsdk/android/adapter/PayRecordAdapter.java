package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;

import java.util.List;

/**
 * 充值记录：商品名和金额一行，订单号和时间一行
 */
public class PayRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<RechargeRecordInfo> mList;

    public PayRecordAdapter(Context context, List<RechargeRecordInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, "selvidor_item_record"), parent, false);
        }
        RechargeRecordInfo info = mList.get(position);
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_name"))).setText(info.getName());
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_amount"))).setText(info.getAmount());
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_order"))).setText(info.getOrder_id());
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_time"))).setText(info.getTime());
        return convertView;
    }
}
