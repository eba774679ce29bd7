/*
 * Base of request callbacks: parseNetworkResponse turns the OkHttp response into T off the main
 * thread, then onResponse or onError gets the outcome; onBefore and inProgress are optional empty
 * hooks.
 */
package com.selvidor.androidsdk.hcsdk.framework.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求回调：parseNetworkResponse在子线程把响应转成T，其余方法在主线程调用
 */
public abstract class Callback<T> {

    /**
     * 请求发出前
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * 下载进度
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
