/*
 * Shows a wrap-content loading spinner in the middle of the screen. getInstance builds a fresh
 * dialog whenever SDKManager has a live activity; otherwise it returns the last one built, which
 * is null if none was. This class never shows the dialog itself, so callers show and dismiss it.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;
import com.selvidor.androidsdk.hcsdk.android.view.LoadingIndicatorView;

/**
 * 功能描述: 加载中的Dialog
 */

public class LoadingDialog extends BaseDialog {
    private static LoadingDialog mInstance;
    /**
     * Each call with a live activity replaces mInstance without dismissing the old dialog, and
     * callers must check the result for null.
     */
    public static LoadingDialog getInstance(){
        Activity activity = SDKManager.getInstance().getActivity();
        if(activity != null && !activity.isFinishing()){
            mInstance = new LoadingDialog(activity);
        }
        return mInstance;
    }

    private LoadingDialog(Activity activity){
        super(activity);

    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_loading");
    }

    @Override
    public void initView(View mView) {
        // The spinner is dark gray and uses the indicator named by the string passed to
        // setIndicator.
        LoadingIndicatorView loadingIndicatorView = (LoadingIndicatorView)mView.findViewById(getId("hc_loading_indicator"));
        loadingIndicatorView.setIndicatorColor(Color.parseColor("#333333"));
        loadingIndicatorView.setIndicator("BallClipRotatePulseIndicator");
    }

    /**
     * No presenter is needed for this dialog.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
    /**
     * Both window dimensions wrap the content, so the window is only as large as the spinner.
     */
    @Override
    public int getWindowLayoutParamsWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowLayoutParamsHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**设置弹窗显示的位置*/
    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }
}
