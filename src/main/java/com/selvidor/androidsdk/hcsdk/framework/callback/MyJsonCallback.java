package com.selvidor.androidsdk.hcsdk.framework.callback;

import com.selvidor.androidsdk.hcsdk.util.LOG;

/**
 * A JsonCallback for background requests: no loading dialog, and errors are only logged.
 */
public abstract class MyJsonCallback<T> extends JsonCallback<T> {

    @Override
    public void onError(int code, String msg) {
        LOG.e(TAG, "code:" + code + " msg:" + msg);
    }

    @Override
    protected boolean needShowLoading() {
        return false;
    }
}
