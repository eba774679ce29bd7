/*
 * Loads the account menu and the gift list, each only after the gift switch has been fetched and
 * stored. This lets each dialog read a fresh switch when its data arrives. A failed switch request
 * ends the chain: the second request is never sent, and the view only gets the error.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountMenuView;
import com.selvidor.androidsdk.hcsdk.bean.GiftMsgInfo;
import com.selvidor.androidsdk.hcsdk.bean.GiftSwichInfo;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import java.util.List;

/**
 * 个人中心菜单、礼包中心。两个对话框都从PreferenceUtil读取礼包开关，所以先保存开关再返回数据
 */
public class AccountMenuPresenter<V extends IAccountMenuView> extends BasePresenter<V> {

    public void getAccountMenu() {
        loadGiftSwitch(() -> Api.getAccountMenu(new MyJsonCallback<List<TherrLoginTypeInfo>>() {
            @Override
            public void onResponse(List<TherrLoginTypeInfo> list) {
                mView.loadAccountMenu(list);
            }

            @Override
            public void onError(int code, String msg) {
                mView.error(msg);
            }
        }));
    }

    public void getGiftList() {
        loadGiftSwitch(() -> Api.getGiftList(new MyJsonCallback<List<GiftMsgInfo>>() {
            @Override
            public void onResponse(List<GiftMsgInfo> list) {
                mView.loadGift(list);
            }

            @Override
            public void onError(int code, String msg) {
                mView.error(msg);
            }
        }));
    }

    /**
     * Runs next only on a successful switch response, so a switch failure never triggers the menu
     * or gift request.
     */
    private void loadGiftSwitch(final Runnable next) {
        Api.getGiftSwitch(new MyJsonCallback<GiftSwichInfo>() {
            @Override
            public void onResponse(GiftSwichInfo giftSwichInfo) {
                // Saving must come before next.run(). Swapping the two lines would let the list
                // reach the view while the old switch is still stored.
                PreferenceUtil.getInstance().saveGiftSwicth(giftSwichInfo);
                next.run();
            }

            @Override
            public void onError(int code, String msg) {
                mView.error(msg);
            }
        });
    }
}
