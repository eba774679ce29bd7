package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.bean.UserFunctionInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;

import java.util.List;

/**
 * 浮标功能面板的宫格：图标和名称
 */
public class FlotationHomePageAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserFunctionInfo> mList;

    public FlotationHomePageAdapter(Context context, List<UserFunctionInfo> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, "selvidor_item_function"), parent, false);
        }
        UserFunctionInfo info = mList.get(position);
        ((ImageView) convertView.findViewById(MResource.getId(mContext, "iv_hc_function_img"))).setImageResource(info.getFunctionImg());
        ((TextView) convertView.findViewById(MResource.getId(mContext, "tv_hc_function_name"))).setText(info.getFunctionName());
        return convertView;
    }
}
