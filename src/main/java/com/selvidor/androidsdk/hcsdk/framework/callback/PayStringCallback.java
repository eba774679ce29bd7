/*
 * Callback for payment requests that shows a loading dialog before the call and dismisses it on
 * either outcome. It reads the body as a string and parses a JSON envelope. Code 0 calls the
 * three-argument onResponse with the balance, the price in hundredths and the result string. Any
 * other code, a network failure or a parse failure goes to onError(code, msg), which logs the code
 * and shows a toast. Subclasses implement onResponse and may override needShowLoading or onError.
 */
package com.selvidor.androidsdk.hcsdk.framework.callback;

import android.app.Activity;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.LoadingDialog;
import com.selvidor.androidsdk.hcsdk.util.LOG;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayStringCallback extends Callback<String> {

    protected static final String TAG = "Callback";
    /**
     * Kept so the dialog opened in onBefore can be dismissed from whichever of onResponse or
     * onError runs.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        //显示load
        if (needShowLoading()) {
            showLoadingDialog();
        }
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // An unsuccessful or bodiless response yields "", which the JSON parse in onResponse
        // rejects, so it ends in onError with code 1.
        if (response.isSuccessful() && response.body() != null) {
            return response.body().string();
        }
        return "";
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        emptyMessage();
        // Network failures use code 1, the same code as JSON parse failures.
        onError(1, e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        emptyMessage();
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("code");
            if (code == 0) {
                int balance = 0;
                int price = 0;
                String result = "";
                // result is optional; when absent, "" is passed on as orderId.
                if(object.has("result")){
                    result = object.getString("result");
                }
                if(object.has("ext")){
                    String ext = object.getString("ext");
                    JSONObject extObject = new JSONObject(ext);
                    balance = extObject.getInt("balance");
                    // Scales the price by 100 and rounds it to the nearest cent, so 12.5 becomes
                    // 1250 and 4.35 (434.99... once scaled) 435. Without ext, balance and price both
                    // stay 0.
                    price = (int) Math.round(extObject.getDouble("price") * 100);
                }
                onResponse(balance, price, result);
            } else {
                // If a failed reply has no msg, getString throws and the catch below reports code
                // 1 instead of the server's code.
                String msg = object.getString("msg");
                onError(code, msg);
            }
        } catch (JSONException e) {
            onError(1, e.getMessage());
        }
    }

    /**
     * 成功回调
     */
    public abstract void onResponse(int balance, int totalPrice, String orderId);

    /**
     * 失败回调
     */
    public void onError(int code, String msg) {
        // An override that does not call super skips both this log and the toast.
        LOG.e(TAG, "code:" + code);
        sendError(msg);
    }

    /**
     * 以Toast提示错误信息
     */
    private void sendError(String msg) {
        // The toast is skipped when no activity is set.
        Activity topActivity = SDKManager.getInstance().getActivity();
        if (topActivity != null) {
            ToastUtil.show(topActivity, msg);
        }
    }

    private void emptyMessage() {
        dismissLoading();
    }

    //创建loading对象 存在则关闭 再重新创建
    private void showLoadingDialog() {
        // An already-open dialog is closed before the shared instance is fetched and shown, so a
        // repeated onBefore does not leave the old dialog open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.getInstance();
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected boolean needShowLoading() {
        return true;
    }
}
