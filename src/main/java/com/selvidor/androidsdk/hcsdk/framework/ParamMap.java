/*
 * Request parameter map filled at construction with fields sent alongside calls: the stored token
 * and puid, the AppsFlyer id, a client id from manifest metadata, device and OS details, the
 * package name and version, network type and a timestamp. Callers put their own keys on top
 * afterwards.
 */
package com.selvidor.androidsdk.hcsdk.framework;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {

    /**
     * Takes the activity SDKManager holds, so that activity must be set before a no-argument
     * ParamMap is built.
     */
    public ParamMap() {
        this(SDKManager.getInstance().getActivity());
    }

    public ParamMap(Context context) {
        // Any exception stops filling at the failing put, keeps the keys already added, and only
        // logs the message.
        try {
            String token = PreferenceUtil.getInstance().getToken();
            String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            put("token", token);
            put("afid", afId);
            put("client-id", PreferenceUtil.getInstance().getMateData("com.selvidor.sdk.client_id"));
            put("os-ver", AuthCodeUtil.getSystemVersion());
            put("lang", AuthCodeUtil.getAppLang());
            // The timestamp is taken once here, so a map reused for a later request still carries
            // the construction-time value.
            put("time", AuthCodeUtil.getUnixTimestamp());
            put("os", Constants.OS);
            put("btime", "2025-06-30 14:12:38");
            put("sdk-ver", "17.0");
            put("bundle", context.getPackageName());//封包名
            put("puid", PreferenceUtil.getInstance().getPuid());
            put("package-version", AuthCodeUtil.getAppVersionCode(context));
            put("android-id", AuthCodeUtil.getAndroidId(context));
            put("model", AuthCodeUtil.getPhoneModel());
            put("imei", AuthCodeUtil.getIMEI(context));
            put("oaid", SDKHelper.getOaid());
            put("net", AuthCodeUtil.getNetworkType(context));
        } catch (Exception e) {
            Log.e("XYL", e.getMessage());
        }
    }
}
