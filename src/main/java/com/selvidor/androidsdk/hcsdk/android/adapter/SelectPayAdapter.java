package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.bean.PayTypeInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;

import java.util.List;

/**
 * 支付方式列表：名称和渠道
 */
public class SelectPayAdapter extends BaseAdapter {
    private Context mContext;
    private List<PayTypeInfo> mList;

    public SelectPayAdapter(Context context, List<PayTypeInfo> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, "selvidor_item_pay"), parent, false);
        }
        PayTypeInfo info = mList.get(position);
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_pay_name"))).setText(info.getName());
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_pay_channel"))).setText(info.getChannel_code());
        return convertView;
    }
}
