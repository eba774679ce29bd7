/*
 * Feeds raw answer bodies straight to the SDK's string, pay and typed JSON callbacks and records
 * what each one passes to its handlers. It checks how an envelope is routed, and how a pay
 * answer's nested ext string becomes balance and price.
 */
package com.selvidor.androidsdk.hcsdk.framework.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer envelope {code, msg, data}: code 0 hands data on (typed for JsonCallback), any
 * other code its msg, and a body that is no envelope or data of the wrong shape code 1.
 */
public class StringCallbackTest {
    /**
     * Each handler call appends one line here; JUnit makes a new instance per test, so every test
     * starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();

    @Test
    public void envelopeGoesToOnResponseOrOnError() {
        StringCallback callback = new MyStringCallback() {
            @Override
            public void onResponse(String data) {
                got.add("data " + data);
            }

            @Override
            public void onError(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        // Traced in order: data present is handed on as JSON text, and missing data as an empty
        // string. Code 404 goes to onError with its msg, and an HTML body goes to onError with
        // code 1.
        callback.onResponse("{\"code\":0,\"msg\":\"\",\"data\":{\"state\":1}}", 0);
        callback.onResponse("{\"code\":0,\"msg\":\"\"}", 0);
        callback.onResponse("{\"code\":404,\"msg\":\"unknown api\"}", 0);
        callback.onResponse("<html>not found</html>", 0);
        assertEquals("[data {\"state\":1}, data , 404 unknown api]", got.subList(0, 3).toString());
        // Only the code of this last call is fixed; its message is left unchecked.
        assertTrue(got.get(3), got.get(3).startsWith("1 "));
    }

    @Test
    public void payCallbackGivesThePriceInCents() {
        // ext is itself a JSON string inside the answer; its price 4.35 arrives as 435, and result
        // becomes the order id.
        new PayStringCallback() {
            @Override
            public void onResponse(int balance, int totalPrice, String orderId) {
                got.add(balance + " " + totalPrice + " " + orderId);
            }
        }.onResponse("{\"code\":0,\"result\":\"SO1\",\"ext\":\"{\\\"balance\\\":7,\\\"price\\\":4.35}\"}", 0);
        assertEquals("[7 435 SO1]", got.toString());
    }

    @Test
    public void jsonCallbackRejectsDataOfAnotherShape() {
        JsonCallback<Integer> callback = new MyJsonCallback<Integer>() {
            @Override
            public void onResponse(Integer mode) {
                got.add("mode " + mode);
            }

            @Override
            public void onError(int code, String msg) {
                got.add("error " + code);
            }
        };
        // data is an object while the callback wants an Integer, so onResponse is skipped and
        // onError gets code 1.
        callback.onResponse("{\"code\":0,\"msg\":\"\",\"data\":{\"mode\":1}}", 0);
        assertEquals("[error 1]", got.toString());
    }
}
