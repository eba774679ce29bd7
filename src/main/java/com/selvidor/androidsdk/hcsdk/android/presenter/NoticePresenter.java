package com.selvidor.androidsdk.hcsdk.android.presenter;

import com.selvidor.androidsdk.hcsdk.android.view.port.INoticeView;

/**
 * 公告：数据由LoginManager获取，公告对话框不需要请求
 */
public class NoticePresenter<V extends INoticeView> extends BasePresenter<V> {
}
