/*
 * Receives the account menu entries or the gift list, or an error message, from the menu
 * presenter.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

import com.selvidor.androidsdk.hcsdk.bean.GiftMsgInfo;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;

import java.util.List;

/**
 * 个人中心/礼包中心视图
 */
public interface IAccountMenuView {
    void loadAccountMenu(List<TherrLoginTypeInfo> list);

    void loadGift(List<GiftMsgInfo> list);

    void error(String msg);
}
