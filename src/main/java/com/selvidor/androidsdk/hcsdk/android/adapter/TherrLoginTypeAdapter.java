/*
 * Binds each TherrLoginTypeInfo in the selvidor_item_text row by its login type name;
 * AccountMenuAdapter reuses this class for the account menu.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.View;

import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;

import java.util.List;

/**
 * 登录方式列表：每行显示一个登录方式的名称
 */
public class TherrLoginTypeAdapter extends ListItemAdapter<TherrLoginTypeInfo> {

    public TherrLoginTypeAdapter(Context context, List<TherrLoginTypeInfo> list) {
        super(context, list, "selvidor_item_text");
    }

    @Override
    protected void bindView(View view, TherrLoginTypeInfo info) {
        setText(view, "tv_hc_item_name", info.getLogin_type_name());
    }
}
