/*
 * Uploads the feedback text with a fixed type "2" and closes the dialog on success.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.view.port.IFeedBackView;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyStringCallback;
import com.selvidor.androidsdk.hcsdk.util.MResource;

/**
 * 意见反馈：空内容时对话框自己提示，最多400字
 */
public class FeedBackPresenter<V extends IFeedBackView> extends BasePresenter<V> {

    public void sendFeedBack() {
        String content = mView.feedBackStr();
        // Empty text returns silently with no error shown. A length of 400 characters passes,
        // while 401 gets the length hint.
        if ("".equals(content)) {
            return;
        }
        if (content.length() > 400) {
            mView.onError(MResource.getString(SDKManager.getInstance().getActivity(), "hc_feedback_leng_error"));
            return;
        }
        Api.uploadFeedback(content, "2", new MyStringCallback() {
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
