/*
 * Lets the user choose how to pay for an SDKPayParam. onShowDialog creates the dialog and setData
 * asks the presenter for the payment methods of the goods id; the dialog is not shown at that
 * point. getPayList then either uploads the order at once for a single non-coin method, or fills
 * the list. Tapping a platform-coin item checks that the balance covers the amount and opens a
 * confirmation AlertDialog. Tapping any other item uploads the order directly. Closing or
 * cancelling reports payFailed with code 1.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.adapter.SelectPayAdapter;
import com.selvidor.androidsdk.hcsdk.android.presenter.SelectPayPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.ISelectPayView;
import com.selvidor.androidsdk.hcsdk.bean.PayResponse;
import com.selvidor.androidsdk.hcsdk.bean.PayTypeInfo;
import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;
import com.selvidor.androidsdk.hcsdk.bean.WalletInfo;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.List;

public class SelectPayDialog extends BaseDialog<ISelectPayView, SelectPayPresenter<ISelectPayView>> implements View.OnClickListener, ISelectPayView {
    private  ImageView hcSelectPayCloseIv;
    private TextView hcGetMore;
    private ListView hcPayListLv;
    private TextView hcBalance;
    /**
     * Holds the dialog made by the latest onShowDialog call.
     */
    private  static SelectPayDialog mInstance;
    private List<PayTypeInfo> list;
    private SelectPayAdapter selectPayAdapter;
    /**
     * Kept as a field so that onDismiss can close the coin confirmation along with this dialog.
     */
    private Dialog alertDialog;
    private SDKPayParam mSDKPayParam;
    /**
     * Set by getPayList. The coin check compares balance against amount, and both values fill the
     * hint and confirmation strings.
     */
    private int balance;
    private int amount;

    /**
     * Only loads data; the dialog becomes visible later through onShow, or never when getPayList
     * uploads the order directly.
     */
    public static void onShowDialog(SDKPayParam sdkPayParam) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null&&!activity.isFinishing()) {
            mInstance = new SelectPayDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.setData(sdkPayParam);
            }
        }
    }

    private void setData(SDKPayParam sdkPayParam) {
        mSDKPayParam = sdkPayParam;
        // The goods id from the pay param selects which payment methods the presenter fetches.
        girPresetnter.getPyaList(mSDKPayParam.getCp_goods_id());
    }

    public SelectPayDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_select_pay");
    }

    @Override
    protected SelectPayPresenter<ISelectPayView> createPresenter() {
        return new SelectPayPresenter<>();
    }

    @Override
    public void initView(View view) {
        hcSelectPayCloseIv = view.findViewById(getId("hc_select_pay_close"));
        hcSelectPayCloseIv.setOnClickListener(this);
        hcGetMore = view.findViewById(getId("tv_hc_get_more"));
        hcGetMore.setOnClickListener(this);
        hcPayListLv = view.findViewById(getId("lv_hc_payList"));
        hcBalance = view.findViewById(getId("tv_hc_balance"));
        hcPayListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The channel code "coin" marks platform-coin payment, which needs enough balance
                // plus a confirmation step.
                PayTypeInfo item = (PayTypeInfo) selectPayAdapter.getItem(position);
                if (item.getChannel_code().equals("coin")) {
                    // With balance 100 and amount 60, this dialog closes and the confirmation
                    // opens. With balance 50 and amount 60, a toast fills hc_platform_hint with 50
                    // and 60, and the list stays open.
                    if (balance>=amount){
                        dismiss();
                        showDialog(mSDKPayParam, item.getCode(), item.getExt());
                    }else {
                        String messages = mContext.getString(MResource.getStringID(mContext, "hc_platform_hint"),balance,amount);
                        ToastUtil.show(mContext,messages);
                    }
                } else {
                    // Non-coin channels upload the order straight away, using the item's code and
                    // ext.
                    girPresetnter.orderUpload(mSDKPayParam, item.getCode(), item.getExt());
                }
            }
        });
    }

    public void showDialog(SDKPayParam sdkPayParam, String code, WalletInfo ext) {

        // Builds the confirmation view from its own layout; the message shows the current balance
        // and amount through hc_platform_msg.
        View inflate = LayoutInflater.from(mContext).inflate(getLayoutId("selvidor_dialog_pay_confirmation"), null);
        TextView hcAlertContent = inflate.findViewById(getId("hc_alert_content"));
        TextView hcAlertCancel = inflate.findViewById(getId("hc_alert_cancel"));
        TextView hcAlertConfirm = inflate.findViewById(getId("hc_alert_confirm"));
        String messages = mContext.getString(MResource.getStringID(mContext, "hc_platform_msg"),balance,amount);
        hcAlertContent.setText(messages);

        // 定义Dialog布局和参数
        alertDialog = new AlertDialog.Builder(mContext, MResource.getStyleId(mContext, "hc_dialog_no_border")).create();
        // The custom view is set on the window after show(), once the alert window exists, so it
        // replaces the builder's default alert layout.
        alertDialog.show();
        // 设置Dialog布局
        Window window = alertDialog.getWindow();
        window.setContentView(inflate);
        // 透明背景，只显示自定义布局的背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hcAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes only the confirmation and reports a payment failure with code
                // 1.
                alertDialog.dismiss();
                SDKManager.getInstance().getPayManager().payFailed(1, "取消支付！");
            }
        });
        hcAlertConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming uploads the order with the code and ext captured when the item was
                // tapped; the confirmation stays open until onDismiss closes it.
                girPresetnter.orderUpload(mSDKPayParam, code, ext);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (ButtonClickUtils.isFastClick(view.getId())) {
            return;
        }
        // Closing the selector counts as a cancelled payment, so the pay manager always hears an
        // outcome.
        if (view.getId() == hcSelectPayCloseIv.getId()) {
            this.dismiss();
            SDKManager.getInstance().getPayManager().payFailed(1, "取消支付！");
        } else if (view.getId() == hcGetMore.getId()) {
            // Scrolls toward the end of the list over 500 ms, revealing the methods below the
            // first four.
            hcPayListLv.smoothScrollToPosition(list.size(), 500);
        }
    }

    @Override
    public void onDismiss() {
        // Closes this dialog and, if one was created, the coin confirmation.
        dismiss();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onError(String error) {
        // Every error is reported to the pay manager as a failure with code 1 and also shown as a
        // toast.
        SDKManager.getInstance().getPayManager().payFailed(1, error);
        ToastUtil.show(mContext,error);
    }

    @Override
    public void getRechargeRecordList(List<RechargeRecordInfo> list) {

    }

    @Override
    public void getPlatformCoinList(List<PlatformCoinRecordInfo> list,int balance) {

    }

    @Override
    public void onGoPay(String path, PayResponse data) {

    }

    @Override
    public void getPayList(int balance, int amount, List<PayTypeInfo> list) {
        // The values are stored before the list is branched on, so that later coin checks and
        // messages use this response.
        this.amount=amount;
        this.balance=balance;
        this.list = list;
        Log.e("XYL", "支付方式：" + list.size());
        // Exactly one method that is not coin skips the selection: its order is uploaded and the
        // dialog dismissed. A lone coin method, or two or more methods, still go through the list.
        if (list.size() == 1 && !list.get(0).getChannel_code().equals("coin")) {
            PayTypeInfo payTypeInfo = list.get(0);
            girPresetnter.orderUpload(mSDKPayParam, payTypeInfo.getCode(), payTypeInfo.getExt());
            this.dismiss();
        } else {
            //展示支付方式列表，只有平台币时也展示，平台币须在列表中选择并确认
            selectPayAdapter = new SelectPayAdapter(mContext, list);
            hcPayListLv.setAdapter(selectPayAdapter);
            // The "get more" link appears only for more than four methods: five show it, four hide
            // it.
            if (list.size() > 4) {
                hcGetMore.setVisibility(View.VISIBLE);
            } else {
                hcGetMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShow() {
        // Shows this instance; nothing in this dialog guards against showing it twice.
        this.show();
    }

}
