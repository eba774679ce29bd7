/*
 * Offers third-party and account login options. initView wires the list and two buttons, then asks
 * the presenter for the available login types. The presenter answers through loadLoginType, which
 * builds the adapter that the item listener reads. Picking the Facebook entry either sends a
 * stored Facebook token to Api.loginByToken, when the init info's ignore_fb_auth is 1, or runs the
 * Facebook SDK login and hands the resulting token to the presenter. The tourist button delegates
 * to the presenter, the account button swaps this dialog for AccountLoginDialog, and the
 * IThreeLoginView callbacks either toast errors or dismiss.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.adapter.TherrLoginTypeAdapter;
import com.selvidor.androidsdk.hcsdk.android.presenter.TherrLoginPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IThreeLoginView;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.business.FaceBookSdkManager;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.framework.callback.JsonCallback;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.LOG;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.List;

public class ThreeLoginDialog extends BaseDialog<IThreeLoginView, TherrLoginPresenter<IThreeLoginView>>
        implements View.OnClickListener, IThreeLoginView {

    private ListView zdThreetitleLv;
    private static ThreeLoginDialog mInstance;
    private RelativeLayout zdjodoLoginBtn;
    private RelativeLayout zdTouristBtn;
    /**
     * Assigned only in loadLoginType; until then the ListView has no adapter and so no items to
     * click.
     */
    private TherrLoginTypeAdapter therrLoginTypeAdapter;

    public ThreeLoginDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_three_login_dialog");
    }

    @Override
    protected TherrLoginPresenter<IThreeLoginView> createPresenter() {
        return new TherrLoginPresenter<>();
    }

    @Override
    public void initView(View view) {
        zdThreetitleLv = view.findViewById(getId("lv_hc_threetitle"));
        zdThreetitleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TherrLoginTypeInfo item = (TherrLoginTypeInfo) therrLoginTypeAdapter.getItem(position);

                // Only the entry whose name equals this exact English text is handled; selecting
                // any other entry does nothing.
                if (item.getLogin_type_name().equals("Sign in with Facebook")) {
                    // When ignore_fb_auth is 1, the Facebook SDK is bypassed and the token saved
                    // in preferences is sent straight to loginByToken.
                    if (PreferenceUtil.getInstance().getSDKInitInfo().getIgnore_fb_auth() == 1) {
                        String token = PreferenceUtil.getInstance().getFbToken();
                        // An empty saved token leaves nothing to log in with, so an error toast is
                        // shown and no request is made.
                        if ("".equals(token)) {
                            ToastUtil.show(mContext, MResource.getString(mContext, "hc_fb_login_error"));
                            return;
                        }

                        Api.loginByToken(token, new JsonCallback<UserInfo>() {
                            @Override
                            public void onResponse(UserInfo userInfo) {
                                // Success and failure both go to the login manager, so the login
                                // outcome is reported to it either way.
                                SDKManager.getInstance().getLoginManager().loginSuccess(userInfo);
                                dismiss();
                            }

                            @Override
                            public void onError(int code, String msg) {
                               ToastUtil.show(mContext,msg);
                                SDKManager.getInstance().getLoginManager().loginFailed(code, msg);
                            }
                        });
                    } else {
                        FaceBookSdkManager.getInstance(mContext).logout();
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        // isLoggedIn is true only when the current token is non-null and not
                        // expired; it is read after the logout above and passed to login.
                        boolean isLoggedIn = accessToken == null || accessToken.isExpired() ? false : true;
                        FaceBookSdkManager.getInstance(mContext).login(mContext, isLoggedIn);
                        // Results of the Facebook flow arrive through this callback; cancel does
                        // nothing and leaves the dialog open.
                        FaceBookSdkManager.getInstance(mContext).registerCallback(new FaceBookSdkManager.FacebookLoginCallBack() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess(String token, String appId) {
                                Log.d("facebook", token);
                                // The Facebook token and app id are passed to the presenter's
                                // facebookLogin together with the type string facebook.
                                girPresetnter.facebookLogin(appId, token, "facebook");
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtil.show(mContext, message);
                                Log.d("facebook", message);
                            }

                        });
                    }
                }
            }
        });
        /**
         * jodo登录
         */
        zdjodoLoginBtn = (RelativeLayout) view.findViewById(getId("rl_hc_jodo"));
        zdjodoLoginBtn.setOnClickListener(this);
        zdTouristBtn = (RelativeLayout) view.findViewById(getId("rl_hc_tourist"));
        zdTouristBtn.setOnClickListener(this);
        // Requested last, after every view is bound, because the result comes back through
        // loadLoginType and fills zdThreetitleLv.
        girPresetnter.getTherrLoginList();
    }

    /**
     * Same guard as the other dialogs: nothing is shown on a null or finishing activity, and each
     * call replaces mInstance.
     */
    public static void onShowDialog(int from) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new ThreeLoginDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow(from);
            }
        }
    }

    private void onShow(int from) {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }


    @Override
    public void onDismiss() {
        // Presenter callback that simply closes this dialog.
        dismiss();
    }

    @Override
    public void onError(String errorMsg) {
        ToastUtil.show(mContext, errorMsg);
    }

    @Override
    public void loadLoginType(List<TherrLoginTypeInfo> therrLoginTypeList) {
        // Logged with SDKHelper's simple name as the tag.
        LOG.i(SDKHelper.class.getSimpleName(), "Initialization appOnCreate------>" + therrLoginTypeList.toString());
        // A new adapter replaces any earlier one, so a repeated call redraws the list from the new
        // data.
        therrLoginTypeAdapter = new TherrLoginTypeAdapter(mContext, therrLoginTypeList);
        zdThreetitleLv.setAdapter(therrLoginTypeAdapter);
    }

    @Override
    public void error(String error) {
        ToastUtil.show(mContext, error);
    }

    @Override
    public void onClick(View v) {
        // Taps that ButtonClickUtils reports as too fast for this view id are dropped, so one
        // burst of taps cannot start two tourist logins or stack account dialogs.
        if (ButtonClickUtils.isFastClick(v.getId())) {
            return;
        }
        if (v.getId() == zdTouristBtn.getId()) {
            //执行游客登录
            girPresetnter.touristLogin();
        } else if (v.getId() == zdjodoLoginBtn.getId()) {
            // Opens the account login dialog first, then dismisses this one.
            AccountLoginDialog.onShowDialog(Constants.REQUESTCODE);
            dismiss();
        }
    }

}
