/*
 * Hooks for channel statistics at each game stage: init, cfg load, upgrade, login, server
 * selection, exit and login-result upload. Every method is an empty default, so a subclass
 * overrides only the events it records. SdkFactory calls init once, from its constructor.
 */
package com.qualevel.game.sdk;

import android.content.Context;

/**
 * 渠道统计
 */
public abstract class SdkAnalytics {

    /** 初始化 */
    public void init(Context context) {}

    /** 开始游戏 */
    public void startGame() {}

    /** 开始加载CFG */
    public void startLoadCfg() {}

    /** 完成CFG加载 */
    public void finishLoadCfg() {}

    /** 开始更新 */
    public void startUpgrade() {}

    /** 完成更新 */
    public void finishUpgrade() {}

    public void initSdk(boolean isStart) {}

    /**
     * 登陆
     */
    public void loginAccount() {}

    /**
     * 选服 进入逻辑
     */
    public void selectServer() {}

    /**
     * 退出游戏
     */
    public void exitGame() {}

    public void putUp(String loginResult) {}


}
