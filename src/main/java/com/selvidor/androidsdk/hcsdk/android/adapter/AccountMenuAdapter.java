/*
 * Reuses TherrLoginTypeAdapter unchanged, so each menu row is a TherrLoginTypeInfo shown by its
 * login type name.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;

import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;

import java.util.List;

/**
 * 个人中心菜单：菜单项与登录方式是同一种数据，每行显示名称
 */
public class AccountMenuAdapter extends TherrLoginTypeAdapter {

    public AccountMenuAdapter(Context context, List<TherrLoginTypeInfo> list) {
        super(context, list);
    }
}
