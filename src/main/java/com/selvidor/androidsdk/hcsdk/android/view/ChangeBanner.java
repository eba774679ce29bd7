/*
 * Banner typed to notice items and their adapter, adding only the code and XML inflation
 * constructors.
 */
package com.selvidor.androidsdk.hcsdk.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvidor.androidsdk.hcsdk.android.adapter.NoticeAdapter;
import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.youth.banner.Banner;

/**
 * 公告轮播控件
 */
public class ChangeBanner extends Banner<NoticeInfo, NoticeAdapter> {

    public ChangeBanner(Context context) {
        super(context);
    }

    public ChangeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
