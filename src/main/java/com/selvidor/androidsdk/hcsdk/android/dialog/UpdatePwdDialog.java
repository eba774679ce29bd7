/*
 * Shows a change-password dialog with old, new and confirmation fields. Each field has a clear
 * icon that appears only while the field holds non-blank text. Submitting calls
 * UpdatePwdPresenter.updatePwd, which takes no arguments. The three getters return the trimmed
 * field values, and the presenter replies through onError or onDismiss. Back closes this dialog
 * and reopens AccountMenuDialog with Constants.REQUESTCODE.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.UpdatePwdPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IUpdatePwdView;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

public class UpdatePwdDialog extends BaseDialog<IUpdatePwdView, UpdatePwdPresenter<IUpdatePwdView>> implements View.OnClickListener, IUpdatePwdView {
    /**
     * Holds the last dialog built by onShowDialog, which overwrites it on every call.
     */
    private static UpdatePwdDialog mInstance;

    public UpdatePwdDialog(Activity context) {
        super(context);
    }

    private LinearLayout hcBackLl;
    private EditText hcOldPwdEt;
    private EditText hcNewPwdEt;
    private EditText hcVerifyPwdEt;
    private ImageView hcOldPwdCloseIv;
    private ImageView hcNewPwdCloseIv;
    private ImageView hcVerifyPwdCloseIv;
    private Button hcFindPwdBtn;

    /**
     * Needs SDKManager's current activity to be present and not finishing; otherwise nothing is
     * shown.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new UpdatePwdDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }
        }
    }

    private void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_update_pwd_dialog");
    }

    @Override
    protected UpdatePwdPresenter<IUpdatePwdView> createPresenter() {
        return new UpdatePwdPresenter<>();
    }

    /**
     * Registers all clicks on this dialog's onClick. The clear-icon fields are assigned after the
     * watchers are attached, and the watchers read them only when the text is edited.
     */
    @Override
    public void initView(View view) {
        hcBackLl = view.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);

        hcOldPwdEt = view.findViewById(getId("et_hc_oldpwd"));
        hcOldPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a field holding only spaces hides its clear icon; for example "
                // " gives length 0.
                if (s.toString().trim().length() > 0) {
                    hcOldPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcOldPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcNewPwdEt = view.findViewById(getId("et_hc_newpwd"));
        hcNewPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcNewPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcNewPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcVerifyPwdEt = view.findViewById(getId("et_hc_verifypwd"));
        hcVerifyPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcVerifyPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcVerifyPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });
        // Each icon clears the field it sits beside through onClick; setText("") then fires that
        // field's watcher, which hides the icon again.
        hcOldPwdCloseIv = view.findViewById(getId("iv_hc_oldpwd_close"));
        hcOldPwdCloseIv.setOnClickListener(this);
        hcNewPwdCloseIv = view.findViewById(getId("iv_hc_newpwd_close"));
        hcNewPwdCloseIv.setOnClickListener(this);
        hcVerifyPwdCloseIv = view.findViewById(getId("iv_hc_verifypwd_close"));
        hcVerifyPwdCloseIv.setOnClickListener(this);
        hcFindPwdBtn = view.findViewById(getId("btn_hc_findpwd"));
        hcFindPwdBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeat taps on the same view that ButtonClickUtils considers too fast are ignored.
        if (ButtonClickUtils.isFastClick(v.getId())) {
            return;
        }

        // Going back closes this dialog first, so only the account menu remains on screen.
        if (v.getId() == hcBackLl.getId()) {
            this.dismiss();
            AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
        } else if (v.getId() == hcOldPwdCloseIv.getId()) {
            hcOldPwdEt.setText("");
        } else if (v.getId() == hcNewPwdCloseIv.getId()) {
            hcNewPwdEt.setText("");
        } else if (v.getId() == hcVerifyPwdCloseIv.getId()) {
            hcVerifyPwdEt.setText("");
        } else if (v.getId() == hcFindPwdBtn.getId()) {
            // The inputs are not checked here; whether the new and confirmation values match is
            // not tested in this class.
            girPresetnter.updatePwd();
        }
    }

    @Override
    public String getOldPassword() {
        // Trimmed, so spaces at either end of a password are dropped; for example " abc " becomes
        // "abc".
        return hcOldPwdEt.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return hcNewPwdEt.getText().toString().trim();
    }

    @Override
    public String getVerifyPassword() {
        return hcVerifyPwdEt.getText().toString().trim();
    }

    /**
     * Success path: shows the update-confirmed string resource, then closes the dialog.
     */
    @Override
    public void onDismiss() {
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_toast_update_pwd"));
        this.dismiss();
    }

    /**
     * Shows the presenter's error text as a toast and leaves the dialog open so the user can
     * retry.
     */
    @Override
    public void onError(String error) {
        ToastUtil.show(mContext, error);
    }
}
