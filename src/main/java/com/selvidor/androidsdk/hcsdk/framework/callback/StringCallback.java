package com.selvidor.androidsdk.hcsdk.framework.callback;

import android.app.Activity;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.LoadingDialog;
import com.selvidor.androidsdk.hcsdk.util.LOG;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the SDK's JSON envelope {code, msg, data}. Code 0 hands data, as JSON text ("" when
 * absent), to onResponse(String); any other code, a network failure or a body that is not the
 * envelope goes to onError(code, msg), network and parse failures with code 1 as in
 * PayStringCallback. A loading dialog is shown while the request runs, and onError shows a toast
 * unless overridden.
 */
public abstract class StringCallback extends Callback<String> {

    protected static final String TAG = "Callback";
    private LoadingDialog loadingDialog;

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        if (needShowLoading()) {
            loadingDialog = LoadingDialog.getInstance();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        dismissLoading();
        onError(1, e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        dismissLoading();
        try {
            JSONObject object = new JSONObject(response);
            int code = object.getInt("code");
            if (code == 0) {
                onResponse(object.has("data") ? object.getString("data") : "");
            } else {
                onError(code, object.optString("msg"));
            }
        } catch (JSONException e) {
            onError(1, e.getMessage());
        }
    }

    /**
     * 成功回调
     */
    public abstract void onResponse(String data);

    /**
     * 失败回调
     */
    public void onError(int code, String msg) {
        LOG.e(TAG, "code:" + code + " msg:" + msg);
        Activity topActivity = SDKManager.getInstance().getActivity();
        if (topActivity != null) {
            ToastUtil.show(topActivity, msg);
        }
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
