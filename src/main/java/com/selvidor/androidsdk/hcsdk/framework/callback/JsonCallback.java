package com.selvidor.androidsdk.hcsdk.framework.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A StringCallback whose data is parsed into T, the type argument of the anonymous subclass,
 * e.g. new JsonCallback&lt;UserInfo&gt;() {...}. Data that does not parse goes to onError with code 1.
 */
public abstract class JsonCallback<T> extends StringCallback {

    @Override
    public void onResponse(String data) {
        T result;
        try {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            result = new Gson().fromJson(data, type);
        } catch (JsonParseException e) {
            onError(1, e.getMessage());
            return;
        }
        onResponse(result);
    }

    public abstract void onResponse(T response);
}
