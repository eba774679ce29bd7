/*
 * Notice view: receives the notice list and shows closing or error results.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;

import java.util.List;

/**
 * 公告视图
 */
public interface INoticeView {
    void getNoticeList(List<NoticeInfo> list);

    void onDismiss();

    void onError(String msg);
}
