/*
 * Static values shared across the SDK: the request code, the OS tag, the current notice list, the
 * starting position of the float button, and the game id lookup. All of them except the two
 * constants are mutable statics, so a change is seen everywhere for the rest of the process.
 */
package com.selvidor.androidsdk.hcsdk.common;

import android.content.Context;

import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * LoginTipsWindow passes this to ThreeLoginDialog.onShowDialog when the user switches away
     * from automatic login.
     */
    public static final int REQUESTCODE = 1;
    public static final String OS = "android";
    /**
     * 当前公告列表，登录时由LoginManager.getNoties更新
     */
    public static List<NoticeInfo> noticeList = new ArrayList<>();
    /**
     * 浮标初始位置
     */
    public static int floatInitX = 0;
    public static int floatInitY = 100;

    /**
     * The game id is the client id the manifest declares.
     */
    public static String getGameId(Context context) {
        // Read through PreferenceUtil.getMateData under the key com.selvidor.sdk.client_id.
        return PreferenceUtil.getInstance().getMateData("com.selvidor.sdk.client_id");
    }
}
