/*
 * Holds the view a presenter reports to; attachView must run before any request method uses mView.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

/**
 * Presenter基类：持有对话框实现的视图接口
 */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }
}
