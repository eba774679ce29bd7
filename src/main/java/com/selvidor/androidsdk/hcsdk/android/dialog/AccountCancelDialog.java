/*
 * Account-cancellation dialog: the user enters account and password, local checks run, a
 * confirmation alert is shown, and on confirm the AccountCancelPresenter performs the
 * cancellation. The presenter reports back through the IAccountCancelView methods, where onDismiss
 * handles success and onError shows the message. The int type, set when the dialog is opened,
 * decides where the user goes next: with 1 the back button and success both lead to
 * AccountLoginDialog; otherwise back opens AccountMenuDialog and success calls
 * LoginManager.logoutSuccess. Dialogs are opened only through the static onShowDialog, which needs
 * a live, non-finishing activity from SDKManager.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.AccountCancelPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountCancelView;
import com.selvidor.androidsdk.hcsdk.business.LoginManager;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

public class AccountCancelDialog extends BaseDialog<IAccountCancelView, AccountCancelPresenter<IAccountCancelView>> implements View.OnClickListener, IAccountCancelView {
    /**
     * Most recently created dialog; onShowDialog replaces it on every call.
     */
    private static AccountCancelDialog mInstance;
    private LinearLayout hcBackLl;
    private EditText hcAccountEt;
    private EditText hcPwdEt;
    private ImageView hcAccountCloseIv;
    private ImageView hcPwdCloseIv;
    private Button hcCancelBtn;
    /**
     * Navigation mode chosen by the caller; only the value 1 is treated specially.
     */
    private int type;

    /**
     * Does nothing when there is no activity or it is finishing; otherwise always builds a fresh
     * dialog, so the isShowing check applies to that new, unshown instance.
     */
    public static void onShowDialog(int type) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new AccountCancelDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow(type);
            }
        }
    }

    /**
     * Stores the mode before show, because onClick and onDismiss read it later.
     */
    private void onShow(int type) {
        this.type = type;
        if (mInstance != null) {
            if (!mInstance.isShowing()) {
                mInstance.show();
            }
        }
    }

    public AccountCancelDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_account_cancel_dailog");
    }

    @Override
    protected AccountCancelPresenter<IAccountCancelView> createPresenter() {
        return new AccountCancelPresenter<IAccountCancelView>();
    }

    @Override
    public void initView(View view) {
        //返回
        hcBackLl = view.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);
        //账号
        hcAccountEt = view.findViewById(getId("et_hc_account"));
        // Each clear icon is shown only while its field has non-blank text, so a field holding
        // only spaces keeps the icon hidden. The icon fields are assigned further down, which
        // works because the watchers read them only on later edits.
        hcAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    hcAccountCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcAccountCloseIv.setVisibility(View.GONE);
                }
            }
        });
        // 密码
        hcPwdEt = view.findViewById(getId("et_hc_pwd"));
        hcPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    hcPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });
        //账号清空
        hcAccountCloseIv = view.findViewById(getId("iv_hc_account_close"));
        hcAccountCloseIv.setOnClickListener(this);
        //密码清空
        hcPwdCloseIv = view.findViewById(getId("iv_hc_pwd_close"));
        hcPwdCloseIv.setOnClickListener(this);
        //确定注销
        hcCancelBtn = view.findViewById(getId("btn_hc_cancel"));
        hcCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps on the same view id are ignored.
        if (ButtonClickUtils.isFastClick(view.getId())) {
            return;
        }
        if (view.getId() == hcBackLl.getId()) {//返回
            if (type == 1) {

                // Opens the next dialog before dismissing this one.
                AccountLoginDialog.onShowDialog(Constants.REQUESTCODE);
            } else {

                AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
            }
            dismiss();
        } else if (view.getId() == hcAccountCloseIv.getId()) {//清除账号
            hcAccountEt.setText("");
        } else if (view.getId() == hcPwdCloseIv.getId()) {//清除密码
            hcPwdEt.setText("");
        } else if (view.getId() == hcCancelBtn.getId()) {//注销
            uploadData();
        }
    }

    /**
     * Returns the same trimmed value that uploadData validates.
     */
    @Override
    public String getAccount() {
        return hcAccountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return hcPwdEt.getText().toString().trim();
    }

    /**
     * Checks stop at the first failure in this order: empty account, empty password, account
     * shorter than 4, password shorter than 6. For example, account "ab" with an empty password
     * shows the empty-password hint, not the length hint. Lengths are measured after trimming.
     */
    private void uploadData() {
        String account = hcAccountEt.getText().toString().trim();
        String pwd = hcPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(mContext, MResource.getString(SDKManager.getInstance().getActivity(), "hc_account_verify_hint"));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(mContext, MResource.getString(SDKManager.getInstance().getActivity(), "hc_pwd_verify_hint"));
            return;
        }
        if (account.length() < 4) {
            ToastUtil.show(mContext, MResource.getString(SDKManager.getInstance().getActivity(), "hc_account_length_hint"));
            return;
        }
        if (pwd.length() < 6) {
            ToastUtil.show(mContext, MResource.getString(SDKManager.getInstance().getActivity(), "hc_pwd_length_hint"));
            return;
        }
        String title = MResource.getString(mContext, "hc_acount_cencel");
        String msg = MResource.getString(mContext, "hc_account_cencel_msg");
        String positive = MResource.getString(mContext, "hc_account_cencel_ok");
        String negative = MResource.getString(mContext, "hc_account_cencel");
        // Nothing is sent until the user confirms; the negative button only closes the alert.
        new AlertDialog.Builder(mContext)
                .setTitle(title)//设置标题
                .setMessage(msg)//设置内容
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the cancellation request through the presenter.
                        girPresetnter.accountCancel();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {//设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }


    @Override
    public void onDismiss() {
        dismiss();
        ToastUtil.show(mContext, MResource.getString(mContext, "hc_account_cencel_success"));
        if (type == 1) {
            AccountLoginDialog.onShowDialog(Constants.REQUESTCODE);
        } else {
            new LoginManager().logoutSuccess();
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, msg);
    }
}
