/*
 * Presents a three-choice feedback dialog on the SDK's current activity. onShowDialog builds a
 * fresh instance on each call and shows it only while that activity is alive. onClick sends the
 * skip button to dismiss, the feedback button to dismiss followed by InputFeedBackDialog, and the
 * rate button to toGoogleComments. That method first posts a feedback record through Api, then
 * requests a Play in-app review flow and launches it. It dismisses the dialog only once that flow
 * completes, and if the request fails it toasts the error and leaves the dialog open.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyStringCallback;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

//评价反馈弹窗
public class SelectionFeedBackDialog extends BaseDialog implements View.OnClickListener {
    private Button hcFeedBackBtn;
    private Button hcGiveFeedbackBtn;
    private Button hcSkipBtn;
    /**
     * Holds the most recently created dialog; onShowDialog overwrites it on every call, so only
     * the latest instance is reachable through it.
     */
    private static SelectionFeedBackDialog mInstance;

    /**
     * When the activity is null or finishing, nothing is created or shown.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new SelectionFeedBackDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }
        }
    }

    /**
     * Works on the static instance rather than this; the two are the same object when this is
     * called from onShowDialog right after the assignment.
     */
    private void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    public SelectionFeedBackDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_feedback_selection");
    }

    @Override
    public void initView(View view) {
        // Ids are resolved by name through getId, so the layout named in getLayout must define
        // these three ids or findViewById returns null and setOnClickListener throws.
        hcFeedBackBtn = (Button) view.findViewById(getId("btn_hc_feed_back"));
        hcFeedBackBtn.setOnClickListener(this);
        hcGiveFeedbackBtn = (Button) view.findViewById(getId("btn_hc_give_feedback"));
        hcGiveFeedbackBtn.setOnClickListener(this);
        hcSkipBtn = (Button) view.findViewById(getId("btn_hc_skip"));
        hcSkipBtn.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: every action here calls Api, the review library or another dialog
        // directly.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing the clicked view's id with each stored button's id.
        if (v.getId() == hcSkipBtn.getId()) {
            dismiss();
        } else if (v.getId() == hcFeedBackBtn.getId()) {
            // Dismissed before the input dialog opens, so only one of these dialogs is on screen.
            dismiss();
            //反馈的弹窗
            InputFeedBackDialog.onShowDialog(Constants.REQUESTCODE);
        } else if (v.getId() == hcGiveFeedbackBtn.getId()) {
            //谷歌商店评论
            toGoogleComments();
        }
    }

    private void toGoogleComments() {
        // The upload is sent whether or not the review flow later succeeds, and its response is
        // only logged.
        Api.uploadFeedback("", "1", new MyStringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("XYL", response);
            }
        });

        //1、创建一个可以评分的实例
        final ReviewManager manager = ReviewManagerFactory.create(mContext);
        // requestReviewFlow is asynchronous, and its ReviewInfo result is required by
        // launchReviewFlow, which is why the listeners are nested.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                //2.评分
                Task<Void> flow = manager.launchReviewFlow(mContext, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Log.e("XYL", "跳转谷歌");
                    // Dismissal waits for the launched flow to finish, so the dialog stays open
                    // while the request and review are in progress.
                    dismiss();
                });
            } else {
                // The failed task's exception is cast to ReviewException, and its message becomes
                // the toast text.
                String error_msg = ((ReviewException) task.getException()).getMessage();
                ToastUtil.show(mContext, error_msg);
                Log.e("XYL", "跳转谷歌失败！");
            }
        });
    }
}
