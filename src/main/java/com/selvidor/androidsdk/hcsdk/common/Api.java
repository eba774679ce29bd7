/*
 * Static entry points for every server call. Each method builds a ParamMap from its own fields and
 * posts it through the shared OkHttpUtils to an address from ApiServer, and the caller's callback
 * receives the reply. The report methods build their ParamMap from the activity and ignore the
 * answer. uploadEventLogs is the one call that changes local state: it deletes the sent events
 * from the EvenDBHelper database once onResponse runs.
 */
package com.selvidor.androidsdk.hcsdk.common;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvidor.androidsdk.hcsdk.bean.FeedBackStateInfo;
import com.selvidor.androidsdk.hcsdk.bean.GiftMsgInfo;
import com.selvidor.androidsdk.hcsdk.bean.GiftSwichInfo;
import com.selvidor.androidsdk.hcsdk.bean.IntercaptionInfo;
import com.selvidor.androidsdk.hcsdk.bean.OrderInfo;
import com.selvidor.androidsdk.hcsdk.bean.PlatformCoinRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.PormotionGiftInfo;
import com.selvidor.androidsdk.hcsdk.bean.RechargeRecordInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKGameAccountParam;
import com.selvidor.androidsdk.hcsdk.bean.SDKInitInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKPayParam;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.db.EvenDBHelper;
import com.selvidor.androidsdk.hcsdk.framework.OkHttpUtils;
import com.selvidor.androidsdk.hcsdk.framework.ParamMap;
import com.selvidor.androidsdk.hcsdk.framework.callback.Callback;
import com.selvidor.androidsdk.hcsdk.framework.callback.JsonCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyStringCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.PayStringCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;

import java.util.List;

/**
 * SDK的全部网络请求：每个请求POST到ApiServer的一个地址，参数为ParamMap加上各自的字段
 */
public class Api {

    /**
     * Generic in T, so any Callback subtype passes straight through. Every request in this class
     * goes out through this one method.
     */
    private static <T> void post(String url, ParamMap params, Callback<T> callback) {
        OkHttpUtils.getInstance().post(url, params, callback);
    }

    /**
     * Reads the arguments as key/value pairs: params("token", t) puts token→t. An odd count makes
     * keyValues[i + 1] throw ArrayIndexOutOfBoundsException. With no arguments, an empty ParamMap
     * comes back.
     */
    private static ParamMap params(String... keyValues) {
        ParamMap params = new ParamMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    //初始化
    public static void init(MyJsonCallback<SDKInitInfo> callback) {
        // Sends no fields of its own, only what a new ParamMap holds.
        post(ApiServer.appInit(), params(), callback);
    }

    //拦截公告
    public static void intercaption(MyJsonCallback<IntercaptionInfo> callback) {
        post(ApiServer.intercaption(), params(), callback);
    }

    //审核模式，data为模式值
    public static void getAudi(String clientId, String packageName, String versionCode, MyJsonCallback<Integer> callback) {
        post(ApiServer.appAudi(), params("client_id", clientId, "package_name", packageName, "version_code", versionCode), callback);
    }

    //官网临时token，data为{state, url}
    public static void getOfficial(MyStringCallback callback) {
        post(ApiServer.getOfficial(), params(), callback);
    }

    public static void loginByToken(String token, JsonCallback<UserInfo> callback) {
        post(ApiServer.tokenLogin(), params("token", token), callback);
    }

    /**
     * Shares the login address with visitorLogin; the server tells the two apart by login_type.
     */
    public static void loginByPassword(String account, String password, String loginType, JsonCallback<UserInfo> callback) {
        post(ApiServer.login(), params("account", account, "password", password, "login_type", loginType), callback);
    }

    public static void visitorLogin(String account, JsonCallback<UserInfo> callback) {
        // A visitor sends no password, and login_type is fixed as "visitor".
        post(ApiServer.login(), params("account", account, "login_type", "visitor"), callback);
    }

    public static void register(String account, String password, JsonCallback<UserInfo> callback) {
        // Registration posts to affirmAccount, and the reply is parsed as UserInfo, just as a
        // login reply is.
        post(ApiServer.affirmAccount(), params("account", account, "password", password), callback);
    }

    public static void logout(StringCallback callback) {
        post(ApiServer.logout(), params(), callback);
    }

    public static void getEmailCode(String type, String email, StringCallback callback) {
        // Takes the same parameters as getUnEmailCode; the two differ only in the ApiServer
        // address.
        post(ApiServer.getCode(), params("type", type, "email", email), callback);
    }

    //发送到已绑定邮箱
    public static void getUnEmailCode(String type, String email, StringCallback callback) {
        post(ApiServer.getCodeUrl(), params("type", type, "email", email), callback);
    }

    public static void bindEmail(String email, String code, String password, StringCallback callback) {
        post(ApiServer.bindEmail(), params("email", email, "code", code, "password", password), callback);
    }

    //解绑前校验已绑定邮箱的验证码和密码
    public static void verifyEmailCode(String email, String code, String password, StringCallback callback) {
        post(ApiServer.verifyCode(), params("email", email, "code", code, "password", password), callback);
    }

    public static void updateEmail(String email, String code, StringCallback callback) {
        post(ApiServer.updateEmail(), params("email", email, "code", code), callback);
    }

    public static void findPwd(String email, String code, String password, StringCallback callback) {
        post(ApiServer.findPwd(), params("email", email, "code", code, "password", password), callback);
    }

    public static void updatePwd(String oldPassword, String newPassword, StringCallback callback) {
        // The new password goes under the key password and the current one under old_password.
        post(ApiServer.updataPwd(), params("old_password", oldPassword, "password", newPassword), callback);
    }

    public static void accountCancel(String account, String password, StringCallback callback) {
        post(ApiServer.accountCancel(), params("account", account, "password", password), callback);
    }

    public static void getLoginTypes(MyJsonCallback<List<TherrLoginTypeInfo>> callback) {
        post(ApiServer.loginType(), params(), callback);
    }

    public static void getAccountMenu(MyJsonCallback<List<TherrLoginTypeInfo>> callback) {
        post(ApiServer.accountMenu(), params(), callback);
    }

    public static void getGiftSwitch(MyJsonCallback<GiftSwichInfo> callback) {
        post(ApiServer.getGiftSwitch(), params(), callback);
    }

    public static void getGiftList(MyJsonCallback<List<GiftMsgInfo>> callback) {
        post(ApiServer.getGift(), params(), callback);
    }

    public static void getPromotionGift(String code, JsonCallback<PormotionGiftInfo> callback) {
        post(ApiServer.getPromotionGift(), params("code", code), callback);
    }

    //支付方式，data为{balance, amount, list}
    public static void getPayChannel(String cpGoodsId, StringCallback callback) {
        post(ApiServer.getPay(), params("cp_goods_id", cpGoodsId), callback);
    }

    //创建订单
    public static void order(SDKPayParam param, String payCode, PayStringCallback callback) {
        // Each SDKPayParam field goes under the key of the same name, and pay_code comes from the
        // chosen channel. Unset fields reach ParamMap.put as null.
        post(ApiServer.order(), params("pay_code", payCode, "cp_goods_id", param.getCp_goods_id(),
                "cp_order_id", param.getCp_order_id(), "quantity", param.getQuantity(),
                "role_id", param.getRole_id(), "role_name", param.getRole_name(),
                "server_id", param.getServer_id(), "server_name", param.getServer_name(),
                "extra", param.getExtra(), "notify_url", param.getNotify_url()), callback);
    }

    public static void getOrderState(String sdkOrderIds, MyJsonCallback<List<OrderInfo>> callback) {
        // The id string goes out as one sdk_order_id value, even though the reply is a list of
        // OrderInfo.
        post(ApiServer.getOrderState(), params("sdk_order_id", sdkOrderIds), callback);
    }

    //订单校验：已支付时code为0
    public static void verificationOrder(String cpOrderId, String sdkOrderId, String payload, MyStringCallback callback) {
        post(ApiServer.getVerification(), params("cp_order_id", cpOrderId, "sdk_order_id", sdkOrderId, "payload", payload), callback);
    }

    public static void getPayRecord(MyJsonCallback<List<RechargeRecordInfo>> callback) {
        post(ApiServer.getPayRecord(), params(), callback);
    }

    //平台币余额，data为余额
    public static void getPlatformCurrency(MyJsonCallback<Integer> callback) {
        post(ApiServer.getPlatformCurrency(), params(), callback);
    }

    public static void getPlatformCoinRecord(MyJsonCallback<List<PlatformCoinRecordInfo>> callback) {
        post(ApiServer.getPlatformPayRecord(), params(), callback);
    }

    //公告列表，data为NoticeInfo数组
    public static void getNotices(int type, MyStringCallback callback) {
        // params accepts only strings, so the int is converted first, for example 2 becomes "2".
        post(ApiServer.getNotices(), params("type", String.valueOf(type)), callback);
    }

    public static void getFeedbackState(MyJsonCallback<FeedBackStateInfo> callback) {
        post(ApiServer.getFeedBackState(), params(), callback);
    }

    public static void uploadFeedback(String content, String type, MyStringCallback callback) {
        post(ApiServer.feedback(), params("content", content, "type", type), callback);
    }

    public static void registerReport(Activity activity, String accid, String channelCode) {
        // Register and login reports differ only in the event value; both go through report.
        report(activity, "register", accid, channelCode);
    }

    public static void loginReport(Activity activity, String accid, String channelCode) {
        report(activity, "login", accid, channelCode);
    }

    public static void heartbeatReport(Activity activity) {
        // A heartbeat puts null for accid and channel_code into the map.
        report(activity, "heartbeat", null, null);
    }

    private static void report(Activity activity, String event, String accid, String channelCode) {
        // Unlike params(), the report map is built with the activity.
        ParamMap params = new ParamMap(activity);
        params.put("event", event);
        params.put("accid", accid);
        params.put("channel_code", channelCode);
        // The reply is ignored; the empty onResponse exists only to satisfy the callback type, and
        // nothing here retries a report.
        post(ApiServer.report(), params, new MyStringCallback() {
            @Override
            public void onResponse(String data) {
            }
        });
    }

    //角色事件上报
    public static void gameAccount(String event, SDKGameAccountParam param, MyStringCallback callback) {
        // The role data goes as a single JSON string under content. Both this method and report
        // post to ApiServer.report().
        ParamMap params = params("event", event, "content", new Gson().toJson(param));
        post(ApiServer.report(), params, callback);
    }

    /**
     * Sends the events kept in the local database; once the server has them they are removed.
     */
    public static void uploadEventLogs(final Activity activity, final List rawList) {
        // rawList is sent as JSON under logs. Its elements must be Strings, because the same list
        // is later passed to deleteEvents, which iterates it as List<String>.
        post(ApiServer.reports(), params("logs", new Gson().toJson(rawList)), new MyStringCallback() {
            @Override
            public void onResponse(String data) {
                // Rows are deleted only when onResponse runs; in any other case they stay in
                // event_log.
                EvenDBHelper helper = new EvenDBHelper(activity);
                SQLiteDatabase db = helper.getWritableDatabase();
                // Deletes by matching content text, so every stored row with the same text goes
                // too, including rows added after the list was read.
                helper.deleteEvents(db, rawList);
            }
        });
    }
}
