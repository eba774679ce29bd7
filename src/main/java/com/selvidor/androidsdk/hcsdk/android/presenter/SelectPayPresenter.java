/*
 * Backs the payment dialogs. It fetches pay channels with balance and amount, fetches recharge and
 * platform coin records, and places orders. An order is first stored locally as unfinished with
 * its id saved, then verified with the server. Only a verified order is deleted locally and
 * reported as paid. Failures after the order request is sent close the dialog and report to the
 * pay manager, while list request failures only show the message.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.WalletDialog;
import com.selvidor.androidsdk.hcsdk.android.view.port.ISelectPayView;
import com.selvidor.androidsdk.hcsdk.bean.PayTypeInfo;
import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;
import com.selvidor.androidsdk.hcsdk.bean.SqlOrderInfo;
import com.selvidor.androidsdk.hcsdk.bean.WalletInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.db.EvenDBHelper;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyStringCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.PayStringCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;
import com.selvidor.androidsdk.hcsdk.util.GsonUtil;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 支付方式、下单校验(SelectPayDialog)，充值和平台币记录(RechargeRecordDialog)
 */
public class SelectPayPresenter<V extends ISelectPayView> extends BasePresenter<V> {

    /**
     * 支付方式：只有一种方式且不是平台币(如google/catappult)时对话框直接下单并关闭，不显示
     */
    public void getPyaList(String cpGoodsId) {
        Api.getPayChannel(cpGoodsId, new StringCallback() {
            @Override
            public void onResponse(String data) {
                // Balance, amount and list all come from one JSON object. A missing or mistyped
                // field raises JSONException, which goes to onError with code 1, so the view gets
                // no data.
                List<PayTypeInfo> list;
                int balance, amount;
                try {
                    JSONObject object = new JSONObject(data);
                    balance = object.getInt("balance");
                    amount = object.getInt("amount");
                    list = GsonUtil.json2List(object.getString("list"), new TypeToken<List<PayTypeInfo>>() {
                    });
                } catch (JSONException e) {
                    onError(1, e.getMessage());
                    return;
                }
                mView.getPayList(balance, amount, list);
                // The view always receives the data first, and the dialog then shows unless there
                // is exactly one channel and it is not "coin". Examples: one "coin" channel shows,
                // an empty list shows, two channels show, and one other channel stays hidden.
                if (list.size() != 1 || list.get(0).getChannel_code().equals("coin")) {
                    mView.onShow();
                }
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }

    /**
     * 充值记录
     */
    public void getPayList() {
        Api.getPayRecord(new MyJsonCallback<List<RechargeRecordInfo>>() {
            @Override
            public void onResponse(List<RechargeRecordInfo> list) {
                mView.getRechargeRecordList(list);
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }

    /**
     * 平台币余额及记录
     */
    public void getPlatformCoinList() {
        Api.getPlatformCurrency(new MyJsonCallback<Integer>() {
            @Override
            public void onResponse(final Integer balance) {
                // Records are fetched only after the balance request succeeds, so the view gets
                // both values together or just an error.
                Api.getPlatformCoinRecord(new MyJsonCallback<List<PlatformCoinRecordInfo>>() {
                    @Override
                    public void onResponse(List<PlatformCoinRecordInfo> list) {
                        mView.getPlatformCoinList(list, balance);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        mView.onError(msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                mView.onError(msg);
            }
        });
    }

    /**
     * 下单：钱包渠道须先安装钱包应用。订单先存为未完成(补单)，再向服务器校验是否已支付
     */
    public void orderUpload(final SDKPayParam param, String code, WalletInfo ext) {
        final Activity activity = SDKManager.getInstance().getActivity();
        // A wallet channel whose app is missing shows the wallet dialog and places no order. A
        // null ext skips the check.
        if (ext != null && !isInstalled(activity, ext.getPackage_name())) {
            WalletDialog.onShowDialog();
            return;
        }
        Api.order(param, code, new PayStringCallback() {
            @Override
            public void onResponse(int balance, int totalPrice, final String orderId) {
                // The order is saved under the user's accid before verification, so it stays on
                // record as unfinished if verification fails or never answers.
                final EvenDBHelper helper = new EvenDBHelper(activity);
                SqlOrderInfo order = new SqlOrderInfo();
                order.setCp_order_id(param.getCp_order_id());
                order.setSdk_order_id(orderId);
                order.setPayload(param.getExtra());
                helper.insertOrder(helper.getWritableDatabase(), PreferenceUtil.getInstance().getUserInfo().getAccid(), order);
                PreferenceUtil.getInstance().saveOrderID(orderId);
                Api.verificationOrder(param.getCp_order_id(), orderId, param.getExtra(), new MyStringCallback() {
                    @Override
                    public void onResponse(String data) {
                        // The local record is removed only on verified success; after a
                        // verification error it stays in the table.
                        helper.deleteOrder(helper.getWritableDatabase(), orderId);
                        mView.onDismiss();
                        SDKManager.getInstance().getPayManager().paySuccess(orderId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        mView.onDismiss();
                        SDKManager.getInstance().getPayManager().payFailed(code, msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                SDKManager.getInstance().getPayManager().payFailed(code, msg);
                mView.onDismiss();
            }
        });
    }

    /**
     * The package lookup throws NameNotFoundException when the package is absent. Flags 0 request
     * no extra package details.
     */
    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
