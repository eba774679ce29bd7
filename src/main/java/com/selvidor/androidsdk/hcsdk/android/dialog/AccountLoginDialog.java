/*
 * Shows the account and password login dialog. onShowDialog builds a new dialog on the SDK's
 * current activity, and onShow runs initData before show, so the fields must already be bound by
 * initView at that point. initData fills the fields from saved accounts in PreferenceUtil. onClick
 * either opens a sibling dialog and closes this one, clears a field, or hands the login to the
 * presenter. The presenter reads the credentials through getAccount and getPassword and answers
 * through onDismiss or onError.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.LoginPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IUserLoginView;
import com.selvidor.androidsdk.hcsdk.android.widgets.layout.PercentLinearLayout;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PopupWindowUtil;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 账号登录
 */
public class AccountLoginDialog extends BaseDialog<IUserLoginView, LoginPresenter<IUserLoginView>> implements View.OnClickListener, IUserLoginView {

    private PercentLinearLayout hcBackLl;
    private Button hcLoginBtn;
    private ImageView hcAccountPullIv;
    private EditText hcAccountEt;
    private EditText hcPwdEt;
    private TextView hcFastRegisterTv;


    //已保存的账号和密码
    private HashMap<String, String> accountMap;

    /**
     * Cancel-account and find-password links; each opens its own dialog and then closes this one.
     */
    private TextView hcCancelTv, hcFindPwdTv;

    //密码可见标志，true为可见
    private boolean pwdShowHideState = false;

    private ImageView hcAccountCloseIv, hcPwdCloseIv;
    private ImageView hcPwdShowHideIv;

    /**
     * Holds only the most recently built dialog; every onShowDialog call replaces it with a new
     * instance.
     */
    private static AccountLoginDialog mInstance;


    public AccountLoginDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_account_login_dialog");
    }

    @Override
    protected LoginPresenter<IUserLoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    @Override
    public void initView(View root) {
        hcBackLl = (PercentLinearLayout) root.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);
        hcLoginBtn = (Button) root.findViewById(getId("btn_hc_login"));
        hcLoginBtn.setOnClickListener(this);
        hcAccountPullIv = (ImageView) root.findViewById(getId("iv_hc_account_pull"));
        hcAccountPullIv.setOnClickListener(this);
        hcAccountCloseIv = root.findViewById(getId("iv_hc_account_close"));
        hcAccountCloseIv.setOnClickListener(this);
        hcPwdCloseIv = root.findViewById(getId("iv_hc_pwd_close"));
        hcPwdCloseIv.setOnClickListener(this);
        hcAccountEt = (EditText) root.findViewById(getId("et_hc_account"));
        // Shows the account clear icon only while the trimmed text is non-empty; for example,
        // typing "  " leaves it hidden.
        hcAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcAccountCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcAccountCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcPwdEt = (EditText) root.findViewById(getId("et_hc_pwd"));
        // Same rule for the password clear icon, so the clear icons track each field
        // independently.
        hcPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    hcPwdCloseIv.setVisibility(View.VISIBLE);
                } else {
                    hcPwdCloseIv.setVisibility(View.GONE);
                }
            }
        });
        hcLoginBtn.setOnClickListener(this);
        hcFastRegisterTv = (TextView) root.findViewById(getId("tv_hc_fast_register"));
        hcFastRegisterTv.setOnClickListener(this);

        hcCancelTv = (TextView) root.findViewById(getId("tv_hc_cancel"));
        hcCancelTv.setOnClickListener(this);
        hcFindPwdTv = (TextView) root.findViewById(getId("tv_hc_find_pwd"));
        hcFindPwdTv.setOnClickListener(this);
    }


    /**
     * Does nothing when SDKManager has no activity or it is finishing, because a dialog window
     * needs a live activity to attach to.
     */
    public static void onShowDialog(int requestCode) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new AccountLoginDialog(activity);
            // The instance was just created, so this check only stops a second show if
            // construction itself displayed it.
            if (mInstance.isShowing())
                return;
            mInstance.onShow(requestCode);
        }
    }

    /**
     * Fills the fields before the dialog becomes visible, so the user never sees them empty and
     * then change.
     */
    private void onShow(int requestCode) {
        initData(requestCode);
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }


    @Override
    public void refreshData() {

    }

    /**
     * Shows one saved account: the loop takes the first key the HashMap iterator yields and
     * breaks. HashMap order is not insertion order, so that key is not necessarily the last one
     * used.
     */
    private void initData(int requestCode) {
        accountMap = PreferenceUtil.getInstance().getAccountAndPassword();

        if (accountMap != null) {
            Iterator<String> iterator = accountMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                hcAccountEt.setText(key + "");
                hcPwdEt.setText(accountMap.get(key) + "");

                break;//默认显示第一组数据
            }
        }

        accountMap = PreferenceUtil.getInstance().getAccountAndPassword();

        if (accountMap != null) {
            Iterator<String> iterator = accountMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                hcAccountEt.setText(key + "");
                hcPwdEt.setText(accountMap.get(key) + "");
                //默认显示第一组数据
                break;
            }
        }

        // The drop-down arrow appears only with two or more saved accounts. With one account the
        // arrow goes INVISIBLE, which still reserves its space. With a null map its visibility is
        // left unchanged.
        if (accountMap != null) {
            if (accountMap.size() > 1) {
                hcAccountPullIv.setVisibility(View.VISIBLE);
            } else {
                hcAccountPullIv.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps on the same view id that come too quickly, so no target dialog is
        // opened twice.
        if (ButtonClickUtils.isFastClick(v.getId()))
            return;
        // Navigation branches open the next dialog first and dismiss this one after it, so the two
        // dialogs never both sit on screen waiting.
        if (v.getId() == hcBackLl.getId()) {
            ThreeLoginDialog.onShowDialog(Constants.REQUESTCODE);
            dismiss();
        } else if (v.getId() == hcFastRegisterTv.getId()) {
            RegisterDialog.onShowDialog(Constants.REQUESTCODE);
            dismiss();
        } else if (v.getId() == hcAccountPullIv.getId()) {
            // Passes the same map that initData loaded, so the pop-up lists exactly the accounts
            // found when the dialog opened.
            PopupWindowUtil.getInstance().showWindow(mContext, hcAccountEt, hcPwdEt, hcAccountPullIv, accountMap);
        } else if (v.getId() == hcAccountCloseIv.getId()) {
            hcAccountEt.setText("");
        } else if (v.getId() == hcPwdCloseIv.getId()) {
            hcPwdEt.setText("");
        } else if (v.getId() == hcLoginBtn.getId()) {
            // loginByPassword takes no arguments; the credentials are exposed to it only through
            // getAccount and getPassword below.
            girPresetnter.loginByPassword();
        } else if (v.getId() == hcCancelTv.getId()) {
            AccountCancelDialog.onShowDialog(Constants.REQUESTCODE);
            dismiss();
        } else if (v.getId() == hcFindPwdTv.getId()) {
            FindPwdDialog.onShowDialog(Constants.REQUESTCODE);
            dismiss();
        }
    }

    /**
     * Flips pwdShowHideState. true shows the password as plain text with the show icon; false
     * masks it again with the hide icon.
     */
    private void pwdShowHide() {
        if (pwdShowHideState) {
            pwdShowHideState = false;
            hcPwdShowHideIv.setImageResource(MResource.getDrawableId(mContext, "selvidor_pwd_hide"));
            hcPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            pwdShowHideState = true;
            hcPwdShowHideIv.setImageResource(MResource.getDrawableId(mContext, "selvidor_pwd_show"));
            hcPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }


    /**
     * Callback the presenter uses to close this dialog.
     */
    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, msg);
    }

    /**
     * Trimmed, so leading and trailing spaces are dropped and whitespace-only input becomes an
     * empty string.
     */
    @Override
    public String getAccount() {
        return hcAccountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Also trimmed, so spaces at either end of a password never reach the presenter.
        return hcPwdEt.getText().toString().trim();
    }

}
