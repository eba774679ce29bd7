/*
 * Shows a two-tab dialog with the user's recharge records and platform-coin records. onShowDialog
 * builds a new instance on the SDK's current activity and shows it. initView wires the views and
 * tabs, then asks the presenter for both lists. getRechargeRecordList and getPlatformCoinList each
 * fill their tab's list, or swap it for a message view when the list is empty. The back button
 * closes the dialog and reopens the account menu.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.adapter.PayRecordAdapter;
import com.selvidor.androidsdk.hcsdk.android.adapter.PlatformRecordAdapter;
import com.selvidor.androidsdk.hcsdk.android.presenter.SelectPayPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.ISelectPayView;
import com.selvidor.androidsdk.hcsdk.bean.PayResponse;
import com.selvidor.androidsdk.hcsdk.bean.PayTypeInfo;
import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.List;

public class RechargeRecordDialog extends BaseDialog<ISelectPayView, SelectPayPresenter<ISelectPayView>> implements ISelectPayView, View.OnClickListener {
    /**
     * Holds the instance made by the latest onShowDialog call; onShow acts on it rather than on
     * this.
     */
    private static RechargeRecordDialog mInstance;
    private int payType;
    private LinearLayout hcBackRl;
    private ListView hcRecordListLv;
    private TextView hcRecordMsgTv;
    private  ListView hcPayListLv;
    private TextView hcPlatformMsgTv;
    private PayRecordAdapter recordAdapter;
    private PlatformRecordAdapter platformRecordAdapter;
    private TextView hcBalanceTv;
    private TextView payTitleTv;
    private TextView platformTitleTv;
    /**
     * Does nothing when the SDK has no activity or the activity is finishing, because the dialog
     * could not attach to it; otherwise a fresh dialog replaces mInstance on every call.
     */
    public static void onShowDialog(int payType) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null&&!activity.isFinishing()) {
            mInstance = new RechargeRecordDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }

        }
    }

    @Override
    public void onShow() {
        // Shows the static instance only if it exists and is not already visible.
        if (mInstance !=null&&!mInstance.isShowing() ){
            mInstance.show();
        }
    }

    public RechargeRecordDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_recharge_record");
    }

    @Override
    protected SelectPayPresenter createPresenter() {
        return new SelectPayPresenter();
    }

    @Override
    public void initView(View view) {
        hcBackRl = view.findViewById(getId("ll_hc_back"));
        hcBackRl.setOnClickListener(this);
        hcRecordListLv = view.findViewById(getId("lv_hc_record_list"));
        hcRecordMsgTv = view.findViewById(getId("tv_hc_record_msg"));
        hcBalanceTv = view.findViewById(getId("tv_hc_balance"));
        hcPayListLv = view.findViewById(getId("lv_hc_pay_list"));
        hcPlatformMsgTv = view.findViewById(getId("tv_hc_platform_msg"));

        // Each tab indicator is inflated from the shared text-view layout, so its title TextView
        // can be recolored later to mark the selected tab.
        View tab1=View.inflate(mContext,getLayoutId("selvidor_textview"),null);
        TextView tv_titile_1 = tab1.findViewById(getId("tv_titile"));
        tv_titile_1.setText(MResource.getString(mContext,"hc_record_pay"));
        View tab2=View.inflate(mContext,getLayoutId("selvidor_textview"),null);
        TextView tv_titile_2 = tab2.findViewById(getId("tv_titile"));
        tv_titile_2.setText(MResource.getString(mContext,"hc_record_platform_pay"));
        TabHost tabhost = view.findViewById(getId("tabhost"));
        tabhost.setup();
        tabhost.addTab(tabhost.newTabSpec("tab1")
                .setIndicator(tab1)
                .setContent(getId("tab1")));
        tabhost.addTab(tabhost.newTabSpec("tab2")
                .setIndicator(tab2)
                .setContent(getId("tab2")));
        // Tab 0 starts selected, so the pay title starts black and the platform title gray; the
        // listener below keeps this black-for-selected, gray-for-other pairing.
        tabhost.setCurrentTab(0);
        payTitleTv=tab1.findViewById(getId("tv_titile"));
        payTitleTv.setTextColor(Color.BLACK);
        platformTitleTv=tab2.findViewById(getId("tv_titile"));
        platformTitleTv.setTextColor(Color.GRAY);
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.e("XYL",tabId);
                if ("tab1".equals(tabId)){
                    payTitleTv.setTextColor(Color.BLACK);
                    platformTitleTv.setTextColor(Color.GRAY);
                }else if("tab2".equals(tabId)){
                    payTitleTv.setTextColor(Color.GRAY);
                    platformTitleTv.setTextColor(Color.BLACK);
                }
            }
        });
        // Both requests are sent only after every view is bound, because the callbacks write into
        // these list and text views.
        girPresetnter.getPayList();
        girPresetnter.getPlatformCoinList();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onError(String error) {
        ToastUtil.show(mContext,error);

    }

    @Override
    public void onClick(View view) {
        // Returns early when ButtonClickUtils.isFastClick flags this view id.
        if (ButtonClickUtils.isFastClick(view.getId())) {
            return;
        }
        // Back closes this dialog before opening the account menu, so the two dialogs are never
        // shown together.
        if (view.getId()==hcBackRl.getId()){
            this.dismiss();
            AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
        }
    }

    @Override
    public void onGoPay(String path, PayResponse data) {

    }

    @Override
    public void getPayList(int balance,int amount, List<PayTypeInfo> list) {

    }

    @Override
    public void getRechargeRecordList(List<RechargeRecordInfo> list) {
        // A non-empty list gets a new adapter. An empty list hides the ListView and shows the
        // message text instead.
        if (list.size()>0) {
            recordAdapter = new PayRecordAdapter(mContext, list);
            hcRecordListLv.setAdapter(recordAdapter);
        } else {
            hcRecordListLv.setVisibility(View.GONE);
            hcRecordMsgTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getPlatformCoinList(List<PlatformCoinRecordInfo> list,int balance) {
        Log.e("XYL",""+list.size());
        // The balance fills the hc_platform_balance format string, so a balance of 120 puts 120
        // into its placeholder. The balance is shown even when the record list is empty.
        String messages = mContext.getString(MResource.getStringID(mContext, "hc_platform_balance"),balance);
        hcBalanceTv.setText(messages);
        if (list.size()>0) {
            platformRecordAdapter = new PlatformRecordAdapter(mContext,list);
            hcPayListLv.setAdapter(platformRecordAdapter);
        } else {
            hcPayListLv.setVisibility(View.GONE);
            hcPlatformMsgTv.setVisibility(View.VISIBLE);
        }
    }
}
