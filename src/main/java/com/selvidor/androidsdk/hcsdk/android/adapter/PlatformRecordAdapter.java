package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;

import java.util.List;

/**
 * 平台币记录：说明、数量和时间（与充值记录同一行布局，不显示订单号）
 */
public class PlatformRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlatformCoinRecordInfo> mList;

    public PlatformRecordAdapter(Context context, List<PlatformCoinRecordInfo> list) {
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
            convertView.findViewById(MResource.getId(mContext, "tv_hc_record_order")).setVisibility(View.GONE);
        }
        PlatformCoinRecordInfo info = mList.get(position);
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_name"))).setText(info.getRemark());
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_amount"))).setText(String.valueOf(info.getCoin()));
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_record_time"))).setText(info.getTime());
        return convertView;
    }
}
