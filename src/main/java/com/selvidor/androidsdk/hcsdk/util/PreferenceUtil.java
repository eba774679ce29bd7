/*
 * Keeps the SDK's local state in one private SharedPreferences file. Objects are written as Gson
 * JSON under fixed keys by put and read back by get with a class or TypeToken type. The Facebook
 * token, login time, session id and puid are stored as plain values. The singleton is set only by
 * init, so getInstance returns null until init runs, and a later init replaces it. Map-valued
 * entries are read, changed and written back whole.
 */
package com.selvidor.androidsdk.hcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvidor.androidsdk.hcsdk.bean.GiftMsgInfo;
import com.selvidor.androidsdk.hcsdk.bean.GiftSwichInfo;
import com.selvidor.androidsdk.hcsdk.bean.IntercaptionInfo;
import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKGameAccountParam;
import com.selvidor.androidsdk.hcsdk.bean.SDKInitInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * SDK本地存储：用户、账号密码、初始化信息、礼包、公告、订单号等，以JSON保存在SharedPreferences
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "selvidor_sdk";
    private static PreferenceUtil instance;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson gson = new Gson();

    private PreferenceUtil(Context context) {
        // The application context is kept, so the singleton never holds on to an Activity.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called by SDKManager.init before any other SDK code reads or writes.
     */
    public static void init(Context context) {
        instance = new PreferenceUtil(context);
    }

    public static PreferenceUtil getInstance() {
        return instance;
    }

    private void put(String key, Object value) {
        // apply writes in the background; storing null removes the key, so a later get returns
        // null.
        mPreferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    private <T> T get(String key, Type type) {
        String json = mPreferences.getString(key, null);
        // A missing key gives null rather than an empty object; Gson throws JsonSyntaxException
        // when the stored text does not fit the type.
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * The session token of the saved user, "" when nobody is logged in.
     */
    public String getToken() {
        UserInfo userInfo = getUserInfo();
        // A missing user and a user without a token both give "".
        return userInfo == null || userInfo.getToken() == null ? "" : userInfo.getToken();
    }

    public UserInfo getUserInfo() {
        return get("user_info", UserInfo.class);
    }

    public void saveUserInfo(UserInfo userInfo) {
        put("user_info", userInfo);
    }

    /**
     * Keeps the saved user's email in step after a bind or rebind.
     */
    public void saveUserEmail(String email) {
        UserInfo userInfo = getUserInfo();
        // Precondition: a user is saved, because getUserInfo returns null otherwise.
        userInfo.setEmail(email);
        saveUserInfo(userInfo);
    }

    public HashMap<String, String> getAccountAndPassword() {
        // The anonymous TypeToken subclass keeps HashMap<String, String> at runtime, so Gson
        // builds a map of strings; the result is null before the first save.
        return get("accounts", new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public void saveAccountAndPassword(String account, String password) {
        // The whole map is read, changed and saved again, and an existing account's password is
        // overwritten: saving a1/p2 over {a1=p1} gives {a1=p2}.
        HashMap<String, String> accounts = getAccountAndPassword();
        if (accounts == null) {
            accounts = new HashMap<>();
        }
        accounts.put(account, password);
        put("accounts", accounts);
    }

    public SDKInitInfo getSDKInitInfo() {
        return get("init_info", SDKInitInfo.class);
    }

    public void saveSDKInitInfo(SDKInitInfo sdkInitInfo) {
        put("init_info", sdkInitInfo);
    }

    public GiftSwichInfo getGiftSwicth() {
        return get("gift_switch", GiftSwichInfo.class);
    }

    public void saveGiftSwicth(GiftSwichInfo giftSwichInfo) {
        put("gift_switch", giftSwichInfo);
    }

    public List<GiftMsgInfo> getGiftInfo() {
        return get("gift_info", new TypeToken<List<GiftMsgInfo>>() {
        }.getType());
    }

    public void saveGiftInfo(List<GiftMsgInfo> list) {
        put("gift_info", list);
    }

    public IntercaptionInfo getInterceptionInfo() {
        return get("interception_info", IntercaptionInfo.class);
    }

    public void saveInterceptionInfo(IntercaptionInfo intercaptionInfo) {
        put("interception_info", intercaptionInfo);
    }

    public String getFbToken() {
        // Stored as a raw string, not JSON; it is "" until a token is saved.
        return mPreferences.getString("fb_token", "");
    }

    public void saveFbToken(String token) {
        mPreferences.edit().putString("fb_token", token).apply();
    }

    public List<NoticeInfo> getNoticeInfoList() {
        return get("notice_list", new TypeToken<List<NoticeInfo>>() {
        }.getType());
    }

    public void saveNoticeInfoList(List<NoticeInfo> list) {
        put("notice_list", list);
    }

    public void setLoginTime() {
        mPreferences.edit().putLong("login_time", System.currentTimeMillis()).apply();
    }

    public void setAnalyze_session_id(String accid, String channelCode) {
        // Joins the two ids and the current millisecond time with underscores; for example, accid
        // 7 and channel gp at 1000 ms give 7_gp_1000.
        mPreferences.edit().putString("analyze_session_id",
                accid + "_" + channelCode + "_" + System.currentTimeMillis()).apply();
    }

    public void saveGameAccount(SDKGameAccountParam param) {
        put("game_account", param);
    }

    /**
     * Order ids of this device's orders, each with the time it was saved.
     */
    public HashMap<String, Long> getAllOrderID() {
        return get("order_ids", new TypeToken<HashMap<String, Long>>() {
        }.getType());
    }

    public void saveOrderID(String sdkOrderId) {
        HashMap<String, Long> all = getAllOrderID();
        if (all == null) {
            all = new HashMap<>();
        }
        // Keyed by order id, so saving the same id again only refreshes its time.
        all.put(sdkOrderId, System.currentTimeMillis());
        put("order_ids", all);
    }

    public void deleteOrderID(String sdkOrderId) {
        HashMap<String, Long> all = getAllOrderID();
        // With no map saved there is nothing to remove, so nothing is written.
        if (all != null) {
            all.remove(sdkOrderId);
            put("order_ids", all);
        }
    }

    /**
     * 读取AndroidManifest中的meta-data
     */
    public String getMateData(String key) {
        try {
            // Values of any type become text, so an integer 5 gives "5". A missing key yields
            // "null", while a missing metaData bundle throws into the catch and gives "".
            return String.valueOf(mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备唯一标识：首次使用时生成并保存
     */
    public String getPuid() {
        String puid = mPreferences.getString("puid", null);
        // Generated and stored on the first call, then returned unchanged; clearing the app's data
        // loses it, and a new one is made.
        if (puid == null) {
            puid = UUID.randomUUID().toString();
            mPreferences.edit().putString("puid", puid).apply();
        }
        return puid;
    }
}
