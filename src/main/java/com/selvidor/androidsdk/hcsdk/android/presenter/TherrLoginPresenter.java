/*
 * Loads the login type list and starts visitor or token-based social login through the login
 * manager, closing the dialog on success. List failures go to the view's error method, not
 * onError.
 */
package com.selvidor.androidsdk.hcsdk.android.presenter;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.view.port.IThreeLoginView;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import java.util.List;

/**
 * 登录方式列表、游客登录、Facebook登录
 */
public class TherrLoginPresenter<V extends IThreeLoginView> extends BasePresenter<V> {

    public void getTherrLoginList() {
        Api.getLoginTypes(new MyJsonCallback<List<TherrLoginTypeInfo>>() {
            @Override
            public void onResponse(List<TherrLoginTypeInfo> list) {
                mView.loadLoginType(list);
            }

            @Override
            public void onError(int code, String msg) {
                mView.error(msg);
            }
        });
    }

    /**
     * 游客登录：以设备标识为账号
     */
    public void touristLogin() {
        // The puid stored in preferences is used as the visitor account.
        SDKManager.getInstance().getLoginManager().visitorLogin(PreferenceUtil.getInstance().getPuid(), userInfo -> mView.onDismiss());
    }

    /**
     * Facebook登录：保存SDK的会话token，ignore_fb_auth为1时用它直接登录
     */
    public void facebookLogin(String appId, String token, String type) {
        SDKManager.getInstance().getLoginManager().facebookLogin(appId, token, type, userInfo -> {
            // Saves the token from the returned UserInfo, not the token passed in, before closing
            // the dialog.
            PreferenceUtil.getInstance().saveFbToken(userInfo.getToken());
            mView.onDismiss();
        });
    }
}
