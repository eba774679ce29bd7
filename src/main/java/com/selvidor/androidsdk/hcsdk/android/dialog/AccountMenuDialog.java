/*
 * Shows the personal-center menu. initView binds the list and asks the presenter for the menu
 * entries, which come back through loadAccountMenu and are shown through AccountMenuAdapter. A tap
 * on an entry is matched by its label text and leads to the dialog for that action, normally after
 * this one is dismissed. Gift data delivered through loadGift is stored in PreferenceUtil rather
 * than shown here.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.adapter.AccountMenuAdapter;
import com.selvidor.androidsdk.hcsdk.android.presenter.AccountMenuPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountMenuView;
import com.selvidor.androidsdk.hcsdk.bean.GiftMsgInfo;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.List;

/**
 *个人中心
 */
public class AccountMenuDialog extends BaseDialog<IAccountMenuView, AccountMenuPresenter<IAccountMenuView>> implements View.OnClickListener, IAccountMenuView, AdapterView.OnItemClickListener {

    private LinearLayout hcBackRl;
    private ListView hcAccountMenuLv;

    private static AccountMenuDialog mInstance;

    private AccountMenuAdapter accountMenuAdapter;

    /**
     * Each call builds a fresh dialog on the current activity and shows it. A null or finishing
     * activity makes the call a no-op.
     */
    public static void onShowDialog(int requestCode) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new AccountMenuDialog(activity);
            if (mInstance.isShowing())
                return;
            mInstance.onShow();
        }
    }

    private void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    public AccountMenuDialog(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Fast-click guard per view id; only the back row is handled here, since menu rows go
        // through onItemClick.
        if (ButtonClickUtils.isFastClick( v.getId()))
            return;

        if (v.getId() == hcBackRl.getId()) {
            dismiss();
        }
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_account_message");
    }

    @Override
    protected AccountMenuPresenter<IAccountMenuView> createPresenter() {
        return new AccountMenuPresenter<>();
    }

    @Override
    public void initView(View root) {
        hcBackRl = (LinearLayout) root.findViewById(getId("ll_hc_back"));
        hcBackRl.setOnClickListener(this);
        hcAccountMenuLv = (ListView) root.findViewById(getId("lv_hc_account_menu"));
        hcAccountMenuLv.setOnItemClickListener(this);
        // The menu is requested as soon as the views are bound; the list stays empty until
        // loadAccountMenu receives data.
        girPresetnter.getAccountMenu();
    }


    @Override
    public void loadAccountMenu(List<TherrLoginTypeInfo> data) {
        // Each delivery replaces the adapter. onItemClick reads from this field, so taps always
        // resolve against the latest list.
        accountMenuAdapter = new AccountMenuAdapter(mContext,data);
        hcAccountMenuLv.setAdapter(accountMenuAdapter);
    }

    @Override
    public void loadGift(List<GiftMsgInfo> data) {
        // Gift data is only saved; other code reads it back from PreferenceUtil.
        PreferenceUtil.getInstance().saveGiftInfo(data);
    }

    @Override
    public void error(String msg) {
        ToastUtil.show(mContext,msg);
    }

    /**
     * Actions are chosen by comparing the entry's display name with four spellings of each label.
     * A label missing from every list does nothing and leaves the menu open, so a new language or
     * renamed entry needs its text added here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TherrLoginTypeInfo therrLoginTypeInfo = (TherrLoginTypeInfo) accountMenuAdapter.getItem(position);
        String name = therrLoginTypeInfo.getLogin_type_name();
        if ("修改密码".equals(name) || "update password".equals(name) || "cambiar la contraseña".equals(name) || "alterar a senha".equals(name)) {
            dismiss();
            UpdatePwdDialog.onShowDialog();
        } else if ("绑定邮箱".equals(name) || "bind email".equals(name) || "Vincular correo electrónico".equals(name) || "E-mail de link".equals(name)) {
            dismiss();
            BindEmailDialog.onShowDialog();
        } else if ("充值纪录".equals(name) || "recharge record".equals(name) || "Registro de recarga".equals(name) || "Recarregar registro".equals(name)) {
            dismiss();
            RechargeRecordDialog.onShowDialog(1);
        } else if ("账号注销".equals(name) || "account cancel".equals(name) || "Cancelación de cuenta".equals(name) || "Cancelamento de conta".equals(name)) {
            dismiss();
            AccountCancelDialog.onShowDialog(2);
        } else if ("礼包中心".equals(name) || "Gift Pack Center".equals(name) || "Centro de paquetes de regalo".equals(name) || "Centro de pacotes de presentes".equals(name)) {
            // When the gift switch reports enabled == 0, a toast is shown and the menu stays open
            // instead of moving to the gift center.
            if (PreferenceUtil.getInstance().getGiftSwicth().getEnabled() == 0) {
                ToastUtil.show(mContext, MResource.getString(mContext, "hc_facebook_community_error"));

            } else {
                dismiss();
                GiftCenterDialog.onShowDialog();
            }
        } else if ("已绑邮箱".equals(name) || "(bound)bind email".equals(name) || "Dirección de correo electrónico vinculada".equals(name) || "Endereço de e-mail vinculado".equals(name)) {
            dismiss();
            UnBindEmailDialog.onShowDialog();
        }
    }
}
