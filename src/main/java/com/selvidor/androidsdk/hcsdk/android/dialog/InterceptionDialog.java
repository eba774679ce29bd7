/*
 * Shows a notice with a start time and a live countdown, both taken from the IntercaptionInfo
 * saved in PreferenceUtil. initView formats the open time in GMT+8 and starts MyCountDownTimer,
 * whose ticks rewrite the countdown text. When the timer finishes, it sets isCountDownTimer and
 * restyles the next button. Until then the next button ends the process; afterwards it only closes
 * the dialog. The cancel button opens a community page through the Facebook app when it is
 * installed, or in the browser otherwise.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;
import com.selvidor.androidsdk.hcsdk.bean.IntercaptionInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKInitInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 功能描述:拦截
 */

public class InterceptionDialog extends BaseDialog implements View.OnClickListener {
    private static InterceptionDialog mInstance;
    private Button hcCancelBtn;
    private Button hcNextBtn;
    private TextView hcInterceptionDataTv;
    private TextView hcInterceptionTimeTv;
    /**
     * Set only in MyCountDownTimer.onFinish; it decides what the next button does.
     */
    private boolean isCountDownTimer = false;
    private MyCountDownTimer myCountDownTimer;
    /**
     * 跳转页面的关键ID
     **/
    private String mFacebookPageId = "groups/123456789012345/";

    /**
     * 跳转页面的URL
     **/
    private String mFacebookUrl = "https://www.facebook.com/" + mFacebookPageId;

    public InterceptionDialog(Activity context) {
        super(context);
    }

    /**
     * Needs a live activity from SDKManager; a call builds a new dialog and replaces mInstance
     * unless the previous dialog still shows on that activity.
     */
    public static void onShowDialog(int requestCode) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (mInstance == null || mInstance.mContext != activity || !mInstance.isShowing()) {
                mInstance = new InterceptionDialog(activity);
                mInstance.onShow();
            }
        }
    }

    public void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();

        }

    }


    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_interception");
    }

    @Override
    public void initView(View mView) {
        hcInterceptionDataTv = mView.findViewById(getId("tv_hc_interception_data"));
        hcInterceptionTimeTv = mView.findViewById(getId("tv_hc_interception_time"));
        hcCancelBtn = mView.findViewById(getId("btn_hc_cancel"));
        hcCancelBtn.setOnClickListener(this);

        hcNextBtn = mView.findViewById(getId("btn_hc_next"));
        hcNextBtn.setOnClickListener(this);

        IntercaptionInfo intercaptionInfo=PreferenceUtil.getInstance().getInterceptionInfo();

        // Created only if absent, so this dialog object keeps a single timer.
        if (myCountDownTimer == null) {
            // The countdown is in seconds: a value of 90 runs for 90000 ms with a tick each
            // second. The 1000L factor makes the product a long.
            myCountDownTimer = new MyCountDownTimer(intercaptionInfo.getCountdown()*1000L, 1000L);

        }
        myCountDownTimer.start();

        // Day and month names stay in English, and the zone is fixed at GMT+8 whatever the device
        // settings.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE ,dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // open_time is read as seconds since the epoch and scaled to milliseconds for Date.
        String sd = sdf.format(new Date(intercaptionInfo.getOpen_time() * 1000L));
        hcInterceptionDataTv.setText(sd);

    }


    /**
     * Cancel opens the community page. fb_community only gates the jump; the address itself comes
     * from getFacebookPageURL. With no saved init info nothing happens, and any failure to start
     * the intent is swallowed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == hcCancelBtn.getId()) {
            try {
                SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
                if (sdkInitInfo != null) {
                    if (sdkInitInfo.getFb_community() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String uri = getFacebookPageURL(mContext);
                        intent.setData(Uri.parse(uri));
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, MResource.getString(mContext, "hc_facebook_community_error"));
                    }
                }
            } catch (Exception e) {

            }
        } else if (v.getId() == hcNextBtn.getId()) {
            // Before the countdown ends this exits the whole process; after it ends, only the
            // dialog closes.
            if (isCountDownTimer) {
                dismiss();
            } else {
                System.exit(0);
            }


        }
    }

    /**
     * 获取FB主页的跳转地址
     *
     * @param context 上下文
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { // newer versions of fb app
                return "fb://facewebmodal/f?href=" + mFacebookUrl;
            } else { // older versions of fb app
                return "fb://page/" + mFacebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return mFacebookUrl; // normal web url
        }
    }

    /**
     * Static helper, independent of any dialog. It tries the app URI first and falls back to the
     * web address if starting that throws; a failure of the fallback is only printed.
     */
    public static void followUsOnFacebook(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://123456789012345/"));
            activity.startActivity(intent);

        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/123456789012345/")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Countdown that drives the time label; it writes to views and fields of the enclosing dialog
     * that were bound in initView.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("XYL", "计时器：" + getDatatime(millisUntilFinished / 1000));
            // getDatatime takes whole seconds, so any fraction of a second left is dropped. The
            // text starts with the 10-character "Countdown:" prefix, which getTextColor colors
            // gray.
            hcInterceptionTimeTv.setText(getTextColor("Countdown:" + getDatatime(millisUntilFinished / 1000)));

        }

        @Override
        public void onFinish() {
            // From here on, the next button closes the dialog instead of exiting, and its
            // background and label change to show that.
            isCountDownTimer = true;
            hcNextBtn.setBackgroundResource(getDrawableId("selvidor_login_bg"));
            hcNextBtn.setText("Login");
        }
    }

    /**
     * Splits a second count into days and a zero-padded clock. For 90061 it gives day 1, hour 1,
     * minute 1 and second 1, so the text is "1", then the day label, then " 01:01:01".
     */
    private String getDatatime(long seconds) {
        int day = (int) (seconds / (60 * 60 * 24));
        int hour = (int) (seconds / (60 * 60) % 24);
        int minute = (int) ((seconds / 60) % 60);
        int second = (int) (seconds % 60);
        return day + MResource.getString(mContext, "hc_interception_day") + String.format(" %02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Uses the number as a time-zone id string; TimeZone.getTimeZone returns GMT for an id it does
     * not recognise, such as "8".
     */
    public String getTimeZoneId(long timeZone) {
        TimeZone tz = TimeZone.getTimeZone(String.valueOf(timeZone));
        return tz.getID();
    }

    /**
     * Colors the first 10 characters gray and the rest red; msg must be at least 10 characters
     * long, or setSpan throws.
     */
    private SpannableString getTextColor(String msg) {
        SpannableString styledText = new SpannableString(msg);
        styledText.setSpan(new ForegroundColorSpan(android.graphics.Color.GRAY), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(android.graphics.Color.RED), 10, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * The countdown stops when the dialog's window goes, on dismiss or with its activity.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        myCountDownTimer.cancel();
    }

    /**
     * This dialog uses no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
