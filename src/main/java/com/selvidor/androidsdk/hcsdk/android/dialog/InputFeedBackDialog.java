/*
 * Collects free-text feedback through a text field with a live length counter, a submit button and
 * a close icon. Submitting calls the presenter's sendFeedBack. Through IFeedBackView, the dialog
 * hands over the trimmed text in feedBackStr and shows the result in onDismiss or onError.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.FeedBackPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IFeedBackView;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

/**
 * 功能描述:反馈输入弹框
 */

public class InputFeedBackDialog extends BaseDialog<IFeedBackView, FeedBackPresenter<IFeedBackView>> implements View.OnClickListener, IFeedBackView {
    private static InputFeedBackDialog mInstance;
    private ImageView hcClostIv;
    private EditText hcFeedbackMsgEt;
    private TextView hcNumberTv;
    private Button hcSubmitBtn;

    public InputFeedBackDialog(Activity context) {
        super(context);
    }


    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_input_feedback");
    }

    /**
     * Builds a new dialog on every call when SDKManager has a live activity, replacing mInstance;
     * with no usable activity nothing is shown.
     */
    public static void onShowDialog(int requestCode) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new InputFeedBackDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow(requestCode);
            }
        }
    }

    private void onShow(int requestCode) {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter<IFeedBackView>();
    }

    @Override
    public void initView(View mView) {
        hcClostIv = mView.findViewById(getId("iv_hc_clost"));
        hcClostIv.setOnClickListener(this);
        hcFeedbackMsgEt = mView.findViewById(getId("et_hc_feedback_msg"));
        // The watcher uses hcNumberTv, which is found a few lines below. This holds because
        // afterTextChanged only runs on later edits, after initView has finished.
        hcFeedbackMsgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 typed characters show "12/400". More than 400 only raises a
                // toast, and the text is kept.
                hcNumberTv.setText(s.length() + "/400");
                if (s.length() > 400) {
                    ToastUtil.show(mContext, MResource.getString(mContext, "hc_feedback_leng_error"));
                }
            }
        });

        hcNumberTv = mView.findViewById(getId("tv_hc_number"));
        hcSubmitBtn = mView.findViewById(getId("btn_hc_submit"));
        hcSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Validation lives in feedBackStr, not here, so this tap always calls sendFeedBack.
        if (v.getId() == hcSubmitBtn.getId()) {
            girPresetnter.sendFeedBack();

        } else if (v.getId() == hcClostIv.getId()) {
            dismiss();
        }
    }

    /**
     * Success path: toasts the thanks text, then closes the dialog.
     */
    @Override
    public void onDismiss() {
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_feedback_succ"));
        dismiss();
    }

    @Override
    public void onError(String s) {
        ToastUtil.show(mContext, s);
    }

    /**
     * Returns the trimmed text, so "  hi  " gives "hi". Blank input marks the field with an error
     * and returns "", which callers must treat as no message.
     */
    @Override
    public String feedBackStr() {
        String msg = hcFeedbackMsgEt.getText().toString().trim();
        if ("".equals(msg)) {
            hcFeedbackMsgEt.setError(MResource.getString(mContext, "hc_feedback_error"));
            return "";
        }
        return msg;
    }
}
