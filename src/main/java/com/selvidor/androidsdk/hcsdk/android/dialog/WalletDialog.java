/*
 * Shows a dialog whose single button opens another app's store listing. It has no presenter, so
 * createPresenter returns null. toGooleApp first tries a market-scheme intent and falls back to
 * the store's web page when no app can handle that scheme. Both intents are started from
 * SDKManager's current activity.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;

public class WalletDialog extends BaseDialog {
    private static WalletDialog mInstance;

    public WalletDialog(Activity mContext) {
        super(mContext);
    }

    /**
     * Builds a new dialog for the current activity on every call, and only when that activity
     * exists and is not finishing. mInstance lets go of it when its window goes.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new WalletDialog(activity);
            if (!mInstance.isShowing())
                mInstance.onShow();
        }
    }

    private void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    private Button hcInstallationBtn;

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_wallet");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        hcInstallationBtn = view.findViewById(getId("btn_hc_installation"));
        hcInstallationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGooleApp();
            }
        });
    }

    /**
     * The market scheme is handled only by an installed store app.
     */
    private void toGooleApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.reelriches.google"));
            SDKManager.getInstance().getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.reelriches.google"));
            SDKManager.getInstance().getActivity().startActivity(intent);
        }
    }

    /**
     * Dismissed, or gone with its activity: the static field no longer holds it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * While this dialog is showing, back only dismisses it; otherwise the default handling
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (mInstance.isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
