package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;

import java.util.List;

/**
 * 登录方式列表：每行显示一个登录方式的名称
 */
public class TherrLoginTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<TherrLoginTypeInfo> mList;

    public TherrLoginTypeAdapter(Context context, List<TherrLoginTypeInfo> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, "selvidor_item_text"), parent, false);
        }
        TextView nameTv = convertView.findViewById(MResource.getId(mContext, "tv_hc_item_name"));
        nameTv.setText(mList.get(position).getLogin_type_name());
        return convertView;
    }
}
