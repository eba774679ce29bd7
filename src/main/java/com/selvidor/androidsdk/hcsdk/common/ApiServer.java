/*
 * Builds the full request URLs for the SDK's network calls, where each static method joins one of
 * two hosts with a fixed path. Event-log uploads use the non-final logUrl, and every other
 * endpoint uses the final baseUrl. The methods are plain string concatenation that read no other
 * state, so they can be called in any order. The singleton from getInstance holds no fields of its
 * own.
 */
package com.selvidor.androidsdk.hcsdk.common;

public class ApiServer {

    /**
     * Created lazily on the first getInstance call.
     */
    private static ApiServer instance;
    /**
     * Unlike baseUrl this is not final, so other code can reassign it, and report and reports read
     * it on every call rather than keeping a copy.
     */
    public static String logUrl = "https://log.sdk.example";
    public static final String baseUrl = "https://api.sdk.example";
    public final static String ImageUrl = "https://static.cdn.example/";
    private static final long DEFAULT_TIME_OUT = 10L;

    /**
     * Synchronized on the class so that two threads calling at once cannot both see null and each
     * create an instance.
     */
    public synchronized static ApiServer getInstance() {
        if (instance == null) {
            instance = new ApiServer();
        }
        return instance;
    }


    /**
     * Differs from reports() only by the trailing "s" in the path, and both follow whatever logUrl
     * holds at call time.
     */
    public static String report() {
        return logUrl + "/api/event/jlog";
    }

    public static String reports() {
        return logUrl + "/api/event/jlogs";
    }

    /**
     * Crash reports go to baseUrl, not logUrl, so reassigning logUrl does not redirect them.
     */
    public static String crashMsg() {
        return baseUrl + "/api/event/crash";
    }

    public static String getPlatformCurrency() {
        return baseUrl + "/api/getPlatformCurrency";
    }

    public static String intercaption() {
        return baseUrl + "/api/operate/intercaption";
    }



    //修改密码
    public static String updataPwd() {
        return baseUrl + "/api/user/changePwd";
    }

    //邮箱修改
    public static String updateEmail() {
        return baseUrl + "/api/user/emailRebind";
    }

    //注销账号
    public static String accountCancel() {
        return baseUrl + "/api/user/accCancel";
    }

    //初始化
    public static String appInit() {
        return baseUrl + "/api/setting/init";
    }

    //审核
    public static String appAudi() {
        return baseUrl + "/api/setting/ping";
    }

    //登录方式
    public static String loginType() {
        return baseUrl + "/api/setting/loginType";
    }

    //个人中心菜单
    public static String accountMenu() {
        return baseUrl + "/api/user/menu";
    }

    //注册
    public static String register() {
        return baseUrl + "/api/register";
    }
    //登陆
    public static String login() {
        return baseUrl + "/api/user/login";
    }

    //绑定邮箱
    public static String bindEmail() {
        return baseUrl + "/api/user/emailBind";
    }

    //找回密码
    public static String findPwd() {
        return baseUrl + "/api/user/resetPwd";
    }

    //验证码验证
    public static String verifyCode() {
        return baseUrl + "/api/phone/isCheck";
    }

    //获取验证码接口
    public static String getCode() {
        return baseUrl + "/api/user/emailSend";
    }

    /**
     * Same user prefix as getCode but ends in emailSendSelf instead of emailSend.
     */
    public static String getCodeUrl() {
        return baseUrl + "/api/user/emailSendSelf";
    }

    //tokenlogin自动登录
    public static String tokenLogin() {
        // Automatic token login goes through the user-info path rather than a login path.
        return baseUrl + "/api/user/uinfo";
    }

    //账号登出
    public static String logout() {
        return baseUrl + "/api/logout";
    }

    //获取支付渠道
    public static String getPay() {
        return baseUrl + "/api/order/payChannel";
    }

    //支付订单创建
    public static String order() {
        return baseUrl + "/api/order/create";
    }

    //批量查询订单状态
    public static String getOrderState() {
        return baseUrl + "/api/order/queryBatch";
    }

    //订单状态接口
    public static String orderStatus() {
        return baseUrl + "/api/orderStatus";
    }

    //订单校验
    public static String getVerification() {
        return baseUrl + "/api/order/check";
    }

    //获取玩家支付记录
    public static String getPayRecord() {
        return baseUrl + "/api/order/record";
    }

    //礼包列表接口
    public static String getAiftList() {
        return baseUrl + "/api/gift";
    }

    //礼包领取接口
    public static String getAift() {
        return baseUrl + "/api/receiveGift";
    }

    /**
     * The gift code, promotion and gift-code switch endpoints all share the /api/operate prefix.
     */
    public static String getGift() {
        return baseUrl + "/api/operate/giftCode";
    }

    public static String getPromotionGift() {
        return baseUrl + "/api/operate/promotionEx";
    }

    public static String getGiftSwitch() {
        return baseUrl + "/api/operate/giftCodeSwitch";
    }

    //获取游戏公告
    public static String getNotices() {
        return baseUrl + "/api/operate/notice";
    }

    /**
     * Posts to ratingPost, while getFeedBackState reads the plain rating path.
     */
    public static String feedback() {
        return baseUrl + "/api/operate/ratingPost";
    }

    public static String getFeedBackState() {
        return baseUrl + "/api/operate/rating";
    }




    public static String getPlatformPayRecord() {
        return baseUrl + "/api/operate/coinLog";
    }

    public static String getOfficial() {
        return baseUrl + "/api/user/tmp/web/token";
    }

    /**
     * Points at /api/user/register under the same user prefix as login.
     */
    public static String affirmAccount() {
        return baseUrl + "/api/user/register";
    }
}
