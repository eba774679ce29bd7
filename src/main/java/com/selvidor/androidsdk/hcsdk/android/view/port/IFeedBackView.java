/*
 * Feedback form: supplies the text and shows the result or the error.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 反馈视图
 */
public interface IFeedBackView {
    void onDismiss();

    void onError(String msg);

    String feedBackStr();
}
