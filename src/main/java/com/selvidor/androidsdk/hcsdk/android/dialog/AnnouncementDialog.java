/*
 * Shows notices in a carousel. initView first fills the banner from Constants.noticeList, loops it
 * every 2000 ms and adds a circle indicator. getNoticeList later rebuilds the banner from
 * presenter data, or dismisses the dialog when that list is empty. Tapping a notice of type 2
 * opens its content as a URL in an external app, and the next button steps through the pages by
 * hand.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.adapter.NoticeAdapter;
import com.selvidor.androidsdk.hcsdk.android.presenter.NoticePresenter;
import com.selvidor.androidsdk.hcsdk.android.view.ChangeBanner;
import com.selvidor.androidsdk.hcsdk.android.view.port.INoticeView;
import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 公告
 */
public class AnnouncementDialog extends BaseDialog<INoticeView, NoticePresenter<INoticeView>> implements View.OnClickListener, INoticeView {

    private Button hcCancelBtn;
    private Button hcNextBtn;
    private ChangeBanner banner;
    private List<NoticeInfo> noticeInfo;
    private NoticeAdapter adapter;
    private static AnnouncementDialog mInstance;
    /**
     * Points at the same list object as Constants.noticeList, so the initial banner shows whatever
     * that shared list holds at initView time.
     */
    private List<NoticeInfo> dataList;

    public AnnouncementDialog(Activity context) {
        super(context);
    }

    /**
     * Builds a fresh dialog on the SDK's current activity. A null or finishing activity makes the
     * call a no-op.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new AnnouncementDialog(activity);
            if (mInstance.isShowing())
                return;
            mInstance.onShow();
        }
    }

    public void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_announcement");
    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter();
    }

    @Override
    public void initView(View root) {
        banner = (ChangeBanner) root.findViewById(getId("cb_hc_record_list"));

        hcCancelBtn = (Button) root.findViewById(getId("btn_hc_cancel"));
        hcCancelBtn.setOnClickListener(this);
        hcNextBtn = (Button) root.findViewById(getId("btn_hc_next"));
        hcNextBtn.setOnClickListener(this);

        dataList = Constants.noticeList;
        adapter = new NoticeAdapter(mContext, dataList);
        banner.isAutoLoop(true);
        banner.setAdapter(adapter)
                .setIndicator(new CircleIndicator(mContext))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setLoopTime(2000)
                .start();
        // position indexes dataList, which is the list this adapter was built from, so the tapped
        // page and the notice read stay aligned.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                NoticeInfo noticeInfo = dataList.get(position);
                if (noticeInfo.getType() == 2) //跳转外部浏览器
                    showBrowser(noticeInfo.getContent());
            }
        });
    }

    /**
     * Checks resolveActivity before starting, because startActivity with no matching handler
     * throws ActivityNotFoundException; the toast is shown instead.
     */
    private void showBrowser(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {   //先把intent解析试一下
            mContext.startActivity(intent);                      // 如果能解析到activity，就启动它
        } else {
            // 未找到匹配activity
            ToastUtil.show(mContext, MResource.getString(mContext, "hc_announcement_error"));
        }
    }

    @Override
    public void onClick(View v) {
        if (ButtonClickUtils.isFastClick(v.getId()))
            return;
        if (v.getId() == hcCancelBtn.getId()) {
            dismiss();

        } else if (v.getId() == hcNextBtn.getId()) {

            //获取Banner总数  将当前位置 +1 ，再对banner总数进行取余
            int count = banner.getItemCount();

            // Guards the modulo below, since % 0 throws ArithmeticException on an empty banner.
            if (count == 0) {
                return;
            }

            int cPos = banner.getCurrentItem();
            int newPos = (cPos + 1) % count;

            // 缓慢滚动，以便让用户看到
            banner.setCurrentItem(newPos, true);
        }
    }

    @Override
    public void getNoticeList(List<NoticeInfo> data) {
        //公告消息
        this.noticeInfo = data;
        Log.e("XYL", "" + data.size());
        // With no notices, the user gets a hint toast and the dialog closes instead of showing an
        // empty carousel.
        if (data.size() < 1) {
            //公告消息为空
            ToastUtil.show(mContext, MResource.getString(mContext, "hc_notice_hint"));
            dismiss();
            return;
        }
        // Replaces the adapter and click listener built in initView. Taps now index the
        // presenter's data list rather than dataList.
        adapter = new NoticeAdapter(mContext, data);
        banner.isAutoLoop(true);
        banner.setAdapter(adapter)
                .setIndicator(new CircleIndicator(mContext))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setLoopTime(2000)
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object item, int position) {
                NoticeInfo info = data.get(position);
                if (info.getType() == 2)
                    showBrowser(info.getContent());
            }
        });

    }

    /**
     * Left empty, so this callback does not close the announcement dialog.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, msg);
    }
}
