/*
 * Sends the account and password held by the dialog to the cancel endpoint. On success it closes
 * the dialog; on failure it shows the server message.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountCancelView;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;

/**
 * 账号注销：输入校验由对话框完成
 */
public class AccountCancelPresenter<V extends IAccountCancelView> extends BasePresenter<V> {

    public void accountCancel() {
        // No checks run here, so the dialog must validate its input before calling this.
        Api.accountCancel(mView.getAccount(), mView.getPassword(), new StringCallback() {
            @Override
            public void onResponse(String data) {
                mView.onDismiss();
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }
}
