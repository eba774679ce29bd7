/*
 * Holds one shared Gson and parses JSON into the full generic type a TypeToken carries, such as a
 * list of beans.
 */
package com.selvidor.androidsdk.hcsdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T json2List(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }
}
