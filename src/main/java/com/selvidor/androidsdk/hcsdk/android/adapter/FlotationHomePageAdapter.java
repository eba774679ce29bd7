/*
 * Binds each UserFunctionInfo in the selvidor_item_function layout: an icon from its image
 * resource and its name.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selvidor.androidsdk.hcsdk.bean.UserFunctionInfo;

import java.util.List;

/**
 * 浮标功能面板的宫格：图标和名称
 */
public class FlotationHomePageAdapter extends ListItemAdapter<UserFunctionInfo> {

    public FlotationHomePageAdapter(Context context, List<UserFunctionInfo> list) {
        super(context, list, "selvidor_item_function");
    }

    /**
     * getFunctionImg goes to setImageResource, so it must hold a drawable resource id, not a URL
     * or path.
     */
    @Override
    protected void bindView(View view, UserFunctionInfo info) {
        ((ImageView) find(view, "iv_hc_function_img")).setImageResource(info.getFunctionImg());
        setText(view, "tv_hc_function_name", info.getFunctionName());
    }
}
