/*
 * Defines every channel operation the game drives through SdkFactory: launch and login, account
 * switching, pei requests, reporting, user center, quitting and configuration. The abstract
 * methods must be supplied by each channel subclass. The TS variants, showAd, showPolicy, getAudi,
 * launchReview and finishResLoading have empty default bodies, so a subclass overrides only what
 * its channel supports. SdkFactory calls setProductIdSetting and then setExtra once, right after
 * construction.
 */
package com.qualevel.game.sdk;

import com.alibaba.fastjson.JSONObject;

/**
 * The default bodies never invoke the callbacks they receive, so a caller waiting on one gets no
 * answer unless a subclass overrides that method.
 */
public abstract class SdkAction {


    /** 游戏启动 */
    public abstract void initAndLogin();

    /** 登录 */
    public abstract void login();

    /** 支付 */
    public abstract void pei(String orderInfo);

    /**
     * 支付(TS)
     */
    public void peiTS(String orderInfo, SdkPeiTSCallback peiTSCallback) {}

    /**
     * @Description 广告提供
     * @param sdkAdCallback
     */
    public void showAd(SdkAdCallback sdkAdCallback) {};

    /** 点赞领红包 */
    public abstract void giveLike(String orderInfo);

    /** 客服聊天 */
    public abstract void contact();

    /** 渠道数据上报，根据需要添加参数 */
    public abstract void report2Sdk(String type);

    /** 切换账号 */
    public abstract void switchAccount();

    /** 用户中心 */
    public abstract void userCenter();

    /** 用户中心(TS) */
    public void userCenter(final String orderInfo, SdkBindCallback sdkBindCallback) {}

    /** 退出时是否弹出渠道退出界面,
     * 没实现表示继续弹出自定义退出界面
     **/
    public abstract boolean showQuitView();

    /** 退出 */
    public abstract void logout();

    /** client sdk 设置参数 */
    public abstract void setExtra(JSONObject param);

    /** 设置productId */
    public abstract void setProductIdSetting(String productPrefix, JSONObject productIdMap);

    /** 获取AUDI(TS) */
    public void getAudi(SdkSelfCallback sdkSelfCallback) {}

    /** 切lua之外的资源加载 */
    public void finishResLoading() {}

    // 启动应用内评分
    public void launchReview() {}

    /**
     * @Description 展示隐私协议的链接
     * @param sdkPolicyCallback
     */
    public void showPolicy(SdkPolicyCallback sdkPolicyCallback){};
}
