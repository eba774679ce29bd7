/*
 * Sends form-encoded POST requests through one shared OkHttp client and reports each result
 * through a Callback. A singleton holds the client and a main-looper executor. initClient replaces
 * it with one built on a host client, and getInstance builds a default one on first use. post
 * builds the form and calls onBefore on the calling thread, then enqueues the call. The response
 * is parsed on OkHttp's worker thread, and onResponse or onError is posted to the main looper.
 */
package com.selvidor.androidsdk.hcsdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.selvidor.androidsdk.hcsdk.framework.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK的网络请求：表单POST，结果在主线程回调
 */
public class OkHttpUtils {
    /**
     * volatile so that the double-checked read in getInstance sees a fully built instance written
     * by another thread.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    /**
     * Runs callback work on the main thread, where the SDK's dialogs live.
     */
    private final Executor mDelivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
        Handler handler = new Handler(Looper.getMainLooper());
        // Each Runnable is queued on the main looper; the method reference drops the boolean that
        // Handler.post returns.
        mDelivery = handler::post;
    }

    /**
     * The host may hand in its own client (timeouts, interceptors, proxy) before the first request.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            // Replaces any earlier instance, so code that already holds the old one keeps using
            // the old client.
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public Executor getDelivery() {
        return mDelivery;
    }

    /**
     * Posts the params as a form. parseNetworkResponse runs on OkHttp's thread, onResponse and
     * onError on the main thread; null values are left out.
     */
    public <T> void post(String url, Map<String, Object> params, final Callback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A url that cannot be parsed throws here, on the caller's thread, before onBefore or any
        // other callback runs.
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // Called before enqueue, on the caller's thread, so StringCallback can show its loading
        // dialog; every callback call made by post passes id 0.
        callback.onBefore(request, 0);
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mDelivery.execute(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Parsing runs here, off the main thread, and an exception from it goes to
                    // onError instead of onResponse.
                    final T result = callback.parseNetworkResponse(response, 0);
                    mDelivery.execute(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    mDelivery.execute(() -> callback.onError(call, e, 0));
                } finally {
                    // Closes the response whether parsing returned or threw, so its connection is
                    // released in both cases.
                    response.close();
                }
            }
        });
    }
}
