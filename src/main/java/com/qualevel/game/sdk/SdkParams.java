/*
 * Holds the app's SDK configuration in one lazily created shared instance: values go in through
 * setters and come out through getters. Some getters choose between a normal value and its "ts"
 * counterpart. getTestMode returns globalTestMode when that is nonzero, otherwise testMode. A
 * result of 2 makes getUpdate, getFullLoginServer, getLoginCheckServer and getRealUrl use the ts
 * fields. getRealUrl also picks the web URL pair through isWebVer. Nothing is validated on set, so
 * a getter returns exactly what was last stored, or the field default.
 */
package com.qualevel.game.sdk;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class SdkParams {
    /**
     * testMode is read only through getTestMode, where a nonzero globalTestMode takes precedence
     * over it.
     */
    private int testMode = 0;
    private int globalTestMode = 0;
    private boolean isSdkInitSuccess = false;
    /**
     * -1 means unset; isWebVer is false for any value of 0 or below, so the default never selects
     * the web URLs.
     */
    private int webVer = -1;
    private int nativeRender = -1;//游戏渲染模式
    /**
     * The four URLs start as empty strings rather than null, so getRealUrl returns "" until a
     * setter runs.
     */
    private String url = "";
    private String webUrl = "";
    private String tsUrl = "";
    private String tsWebUrl = "";
    private String update = null;
    private String tsUpdate = null;
    private String forceBuild = null;
    private String noForceBuild = null;
    private String forceUrl = null;
    private int checkTime = -1;
    private String loginServer = null;
    private String loginKey = null;
    /**
     * tsLoginServer is the host for both ts getters: getFullLoginServer pairs it with tsLoginPort
     * and getLoginCheckServer with tsLoginWebPort.
     */
    private String tsLoginServer = null;
    /**
     * Ports use -1 as unset, and the login server getters append a port only when it is above 0,
     * so the default yields the bare host.
     */
    private int tsLoginPort = -1;
    private int tsLoginWebPort = -1;
    private int loginPort = -1;
    private int loginWebPort = -1;
    private String productPrefix = null;
    private JSONObject productIdMap = null;
    private String gameIcon = null;
    private JSONObject clientParams = null;
    private JSONObject extra = null;
    private String peiUrl = null;
    private boolean webpei = false;
    private String webpeiUrl = null;
    private String gameLanguage = null;
    private String blackWhiteL = null;
    private String blackWhiteLNetSegment = null;
    private String currentNetIpUrl = null;
    private boolean unityGameSdkLogin = false;
    private String checkGoogleTicketUrl = null;

    private boolean nativeUnzipJson = false;
    private boolean openLetStatus = false;

    private String mailUrl = null;

    private String serverCfg = null;
    private String serverStr = null;
    private String editionInfo = null;

    /**
     * volatile makes the assignment in getInstance visible to other threads only after
     * construction completes, which the double-checked locking below depends on.
     */
    private volatile static SdkParams instance;
    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating one. The result is never null.
     */
    public static SdkParams getInstance(){
        if(instance ==null){
            synchronized (SdkParams.class){
                if(instance ==null){
                    instance =new SdkParams();
                }
            }
        }
        return instance;
    }

    public void setOpenLetStatus(boolean _status) {
        openLetStatus = _status;
    }

    public boolean getOpenLetStatus() {
        return openLetStatus;
    }

    public void setNativeUnzipJson(boolean _flag) {
        nativeUnzipJson = _flag;
    }

    public boolean getNativeUnzipJson() {
        return nativeUnzipJson;
    }

    public void setIsSdkInitSuccess(boolean _flag) {
        isSdkInitSuccess = _flag;
    }

    public boolean getIsSdkInitSuccess() {
        return isSdkInitSuccess;
    }

    public void setGlobalTestMode(int val) {
        globalTestMode = val;
    }

    /**
     * Private; only getTestMode reads it.
     */
    private int getGlobalTestMode() {
        return globalTestMode;
    }

    public void setCheckGoogleTicketUrl(String _url){
        checkGoogleTicketUrl = _url;
    }

    public String getCheckGoogleTicketUrl(){
        return checkGoogleTicketUrl;
    }

    public void setUnityGameSdkLogin(boolean isSwitch) {
        unityGameSdkLogin = isSwitch;
    }

    public boolean isUnityGameSdkLogin() {
        return unityGameSdkLogin;
    }

    public void setCurrentNetIpUrl(String _url) {
        currentNetIpUrl = _url;
    }

    public String getCurrentNetIpUrl() {
        return currentNetIpUrl;
    }

    public void setBlackWhiteLNetSegment(String _data) {
        blackWhiteLNetSegment = _data;
    }

    public String getBlackWhiteLNetSegment() {
        return blackWhiteLNetSegment;
    }

    public void setBlackWhiteL(String _data) {
        blackWhiteL = _data;
    }

    public String getBlackWhiteL() {
        return blackWhiteL;
    }

    public void setGameLanguage(String _language){
        gameLanguage = _language;
    }

    public String getGameLanguage(){
        return gameLanguage;
    }

    public void setWebPeiUrl(String pei){
        webpeiUrl = pei;
    }

    public String getWebPeiUrl(){
        return webpeiUrl;
    }

    public void setWebPei(boolean pei){
        webpei = pei;
    }

    public boolean getWebPei(){
        return webpei;
    }

    public void setTestMode(int _mode){
        testMode = _mode;
    }

    /**
     * Example: testMode 0 and globalTestMode 2 give 2; testMode 2 and globalTestMode 0 also give
     * 2; globalTestMode 1 gives 1 whatever testMode is.
     */
    public int getTestMode(){
        if(getGlobalTestMode() != 0){
            return getGlobalTestMode();
        }
        return testMode;
    }

    public void setWebVer(int _webVer){
        webVer = _webVer;
    }

    public void setUrl(String _url){
        url = _url;
    }

    public void setWebUrl(String _webUrl){
        webUrl = _webUrl;
    }

    public void setTsUrl(String _tsUrl){
        tsUrl = _tsUrl;
    }

    public void setTsWebUrl(String _tsWebUrl){
        tsWebUrl = _tsWebUrl;
    }

    public void setCheckTime(int _checkTime){
        checkTime = _checkTime;
    }

    public void setTsLoginServer(String tsLoginServerStr) {
        tsLoginServer = tsLoginServerStr;
    }

    public void setUpdate(String _update){
        update = _update;
    }

    public void setTsUpdate(String _tsUpdate){
        tsUpdate = _tsUpdate;
    }

    /**
     * Only mode 2 selects tsUpdate; 0, 1 or any other mode returns update.
     */
    public String getUpdate(){
        if(getTestMode() == 2){
            return tsUpdate;
        }
        return update;
    }

    public int getCheckTime(){
        return checkTime;
    }


    public void setLoginServer(String _loginServer) {
        loginServer = _loginServer;
    }

    public void setLoginPort(int port) {
        loginPort = port;
    }

    public void setTsLoginPort(int port){
        tsLoginPort = port;
    }

    public void setLoginWebPort(int port){
        loginWebPort = port;
    }

    public void setTsLoginWebPort(int port){
        tsLoginWebPort = port;
    }

    public JSONObject getClientParams() {
        return clientParams;
    }

    public void setClientParams(JSONObject _clientParams) {
        clientParams = _clientParams;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject _extra) {
        extra = _extra;
    }

    public String getPeiUrl(){
        return peiUrl;
    }

    public void setPeiUrl(String _url){
        peiUrl = _url;
    }

    public int getNativeRender() {
        return nativeRender;
    }

    public void setNativeRender(int _nativeRender) {
        nativeRender = _nativeRender;
    }

    public String getForceBuild() {
        return forceBuild;
    }

    public void setForceBuild(String _forceBuild) {
        forceBuild = _forceBuild;
    }

    public String getNoForceBuild() {
        return noForceBuild;
    }

    public void setNoForceBuild(String _noForceBuild) {
        noForceBuild = _noForceBuild;
    }

    public String getForceUrl() {
        return forceUrl;
    }

    public void setForceUrl(String _forceUrl) {
        forceUrl = _forceUrl;
    }

    public String getProductPrefix() {
        return productPrefix;
    }

    public void setProductPrefix(String _productPrefix) {
        productPrefix = _productPrefix;
    }

    public JSONObject getProductIdMap() {
        return productIdMap;
    }

    public void setProductIdMap(JSONObject _productIdMap) {
        productIdMap = _productIdMap;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String _gameIcon) {
        gameIcon = _gameIcon;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String _loginKey) {
        loginKey = _loginKey;
    }

    /**
     * Example: loginServer "host", loginPort 8000, mode 0 gives "host:8000"; with loginPort still
     * -1 it gives "host". Locale.ENGLISH keeps the port in ASCII digits whatever the device
     * locale.
     */
    public String getFullLoginServer() {
        if(getTestMode() == 2){
            return tsLoginPort > 0 ? String.format(Locale.ENGLISH, "%s:%d", tsLoginServer, tsLoginPort) : tsLoginServer;
        }
        return loginPort > 0 ? String.format(Locale.ENGLISH, "%s:%d", loginServer, loginPort) : loginServer;
    }
    /**
     * Same shape as getFullLoginServer with the same host, differing only in using the web port
     * fields.
     */
    public String getLoginCheckServer() {
        if(getTestMode() == 2){
            return tsLoginWebPort  > 0 ? String.format(Locale.ENGLISH, "%s:%d", tsLoginServer, tsLoginWebPort) : tsLoginServer;
        }
        return loginWebPort > 0 ? String.format(Locale.ENGLISH, "%s:%d", loginServer, loginWebPort) : loginServer;
    }
    /**
     * Mode 2 gives tsWebUrl or tsUrl; any other mode gives webUrl or url, the web one when
     * isWebVer is true.
     */
    public String getRealUrl(){
        if(getTestMode() == 2){
            return isWebVer() ? tsWebUrl:tsUrl;
        }
        return isWebVer() ? webUrl:url;
    }

    /**
     * webVer works as a ceiling API level: true only when it is positive and not below SDK_INT.
     * Example: webVer 28 on API 26 is true, on API 30 false, and the default -1 is always false.
     */
    public boolean isWebVer(){
        int sdk = Build.VERSION.SDK_INT;
        if(webVer > 0 && webVer >= sdk){
            return true;
        }
        return  false;
    }

    public void setMailUrl(String mailurl) {
        mailUrl = mailurl;
    }

    public String getMailUrl() {
        return mailUrl;
    }

    public void setServerCfg(String str) {
        serverCfg = str;
    }

    public String getServerCfg() {
        return serverCfg;
    }

    public void setEditionInfo(String str) {
        editionInfo = str;
    }

    public String getEditionInfo() {
        return editionInfo;
    }
}
