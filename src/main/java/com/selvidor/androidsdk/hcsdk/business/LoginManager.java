/*
 * Drives the SDK's account session. login starts a runtime permission request, then either shows a
 * tips window for a saved token or opens a login dialog. The various Api login calls send success
 * into loginSuccess and failure into loginFailed. loginSuccess persists the user, notifies the
 * game's SDK callback, reports registration and login, checks for feedback and notice popups,
 * schedules a delayed event upload plus order resubmission, and starts the heartbeat loop on
 * mHandler. The heartbeat reposts itself at the server-given interval, and the logout and exit
 * paths cancel that loop before clearing state or ending the process.
 */
package com.selvidor.androidsdk.hcsdk.business;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.AccountLoginDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AlertDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AnnouncementDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectionFeedBackDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;
import com.selvidor.androidsdk.hcsdk.android.model.IAlertModel;
import com.selvidor.androidsdk.hcsdk.android.model.IUserLoginModel;
import com.selvidor.androidsdk.hcsdk.android.model.IUserRegisterModel;
import com.selvidor.androidsdk.hcsdk.android.view.FloatViewImpl;
import com.selvidor.androidsdk.hcsdk.android.window.LoginTipsWindow;
import com.selvidor.androidsdk.hcsdk.bean.FeedBackStateInfo;
import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.selvidor.androidsdk.hcsdk.bean.OrderInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKInitInfo;
import com.selvidor.androidsdk.hcsdk.bean.SDKParameter;
import com.selvidor.androidsdk.hcsdk.bean.SqlOrderInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.db.EvenDBHelper;
import com.selvidor.androidsdk.hcsdk.framework.callback.JsonCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyJsonCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.MyStringCallback;
import com.selvidor.androidsdk.hcsdk.framework.callback.StringCallback;
import com.selvidor.androidsdk.hcsdk.util.GsonUtil;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LoginManager
 * @Description: 登录/登出 管理类
 */
public class LoginManager {
    /**
     * Captured once in the constructor. Every notification path checks it and its SDK callback for
     * null, so a manager built before SDK parameters are set skips those notifications without
     * error.
     */
    private SDKParameter mSDKParameter;
    /**
     * Handler tied to the looper of the thread that constructs this manager. It carries the
     * heartbeat loop, so removeCallbacks on it is how the logout and exit paths stop the loop.
     */
    private Handler mHandler;

    /**
     * 构造方法初始化 成员参数
     */
    public LoginManager() {
        this.mSDKParameter = SDKManager.getInstance().getSDKParameter();
        this.mHandler = new Handler();
    }

    /**
     * Does nothing when there is no current activity or it is finishing. Otherwise the login UI is
     * reached whichever way the permission request ends.
     */
    public void login() {
        final Activity mActivity = SDKManager.getInstance().getActivity();
        if (mActivity != null && !mActivity.isFinishing()) {
            // Storage, media image and phone state are requested, but the grant result is not
            // checked, since both outcomes below call onLogin.
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_PHONE_STATE,
            };
            try {
                /*
                   获取权限
                   无论是否授予权限都进入登录界面
                 */
                AndPermission.with(mActivity)
                        .runtime()
                        .permission(permissions)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                onLogin(mActivity);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                onLogin(mActivity);
                            }
                        }).start();
            } catch (Exception e) {
                // Falls back to showing login directly if building or starting the permission
                // request throws, so a failure there does not block login.
                onLogin(mActivity);
            }
        }
    }

    /**
     * 判断权限
     *
     * @param activity    Activity
     * @param permissions 调用权限
     * @return true/false
     */
    private boolean allPermissionsGranted(Activity activity, List<String> permissions) {
        // Below API 23 there are no runtime permissions, so the method reports true. An empty list
        // also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 登录
     *
     * @param activity Activity
     */
    private void onLogin(Activity activity) {
        // A non-empty stored token means a previous session exists, so a tips window with the
        // stored nickname is shown instead of a login dialog. The token itself is not checked with
        // the server here.
        String token = PreferenceUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            // Relies on saved user info being present whenever a token is stored.
            UserInfo userInfo = PreferenceUtil.getInstance().getUserInfo();
            LoginTipsWindow.showLoginTips(userInfo.getNickname());
        } else {
            ThreeLoginDialog.onShowDialog(Constants.REQUESTCODE);
        }
    }

    /**
     * token登录
     *
     * @param token    Token
     * @param activity Activity
     */
    public void loginByToken(String token, final Activity activity) {
        // On failure the account login dialog is shown so the user can sign in by hand, and the
        // game is also told of the failure.
        Api.loginByToken(token, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                loginSuccess(userInfo);
            }

            @Override
            public void onError(int code, String error) {
                AccountLoginDialog.onShowDialog(Constants.REQUESTCODE);
                loginFailed(code, error);
            }
        });
    }

    /**
     * 普通用户登录
     *
     * @param account  用户名
     * @param password 密码
     * @param listener UserLoginListener callback
     */
    public void loginByPassword(final String account, final String password, final IUserLoginModel.UserLoginListener listener) {
        // Uses the fixed login type "account". facebookLogin reuses the same endpoint with a
        // caller-given type.
        Api.loginByPassword(account, password, "account", new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                // The listener is told first. The credentials are then saved, and only on success,
                // before loginSuccess stores the session and starts reporting.
                listener.onSuccess(response);
                PreferenceUtil.getInstance().saveAccountAndPassword(account, password);
                loginSuccess(response);
            }

            @Override
            public void onError(int code, String error) {
                loginFailed(code, error);
            }
        });
    }

    /**
     * 游客登录
     *
     * @param account  游客账号
     * @param listener UserLoginListener callback
     */
    public void visitorLogin(String account, final IUserLoginModel.UserLoginListener listener) {
        Api.visitorLogin(account, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                // Unlike password login, no credentials are saved. Only the returned user info is
                // persisted, by loginSuccess.
                listener.onSuccess(response);
                loginSuccess(response);
            }

            @Override
            public void onError(int code, String error) {
                loginFailed(code, error);
            }
        });
    }

    /**
     * facebook登录
     *
     * @param account   用户名
     * @param password  密码
     * @param loginType 登录类型
     * @param listener  UserLoginListener callback
     */
    public void facebookLogin(final String account, final String password, final String loginType, final IUserLoginModel.UserLoginListener listener) {
        // Same endpoint as loginByPassword but with the caller's login type, and the account and
        // password are not saved locally.
        Api.loginByPassword(account, password, loginType, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                listener.onSuccess(response);
                loginSuccess(response);
            }

            @Override
            public void onError(int code, String error) {
                loginFailed(code, error);
            }
        });
    }

    /**
     * 登出
     *
     * @param listener AlertListener callback
     */
    public void logoutForServer(final IAlertModel.AlertListener listener) {
        // Only a successful server logout clears local state. On error the local session stays and
        // the game is told through logoutFailed.
        Api.logout(new StringCallback() {
            @Override
            public void onResponse(String response) {
                logoutSuccess(listener);
            }

            @Override
            public void onError(int code, String error) {
                logoutFailed(code, error);
            }
        });
    }

    /**
     * 登出
     *
     * @param listener AlertListener callback
     */
    public void logoutSuccess(IAlertModel.AlertListener listener) {
        // Stops the heartbeat first so no report runs after the session is cleared. The float view
        // is hidden here, whereas the no-argument logoutSuccess removes it.
        mHandler.removeCallbacks(mHeartBeatRunnable);
        FloatViewImpl.getInstance(SDKManager.getInstance().getActivity()).hidFloat();
        // User info is cleared and the listeners notified only when the game registered an SDK
        // callback. Without one, only the heartbeat and the float view are affected.
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            PreferenceUtil.getInstance().saveUserInfo(null);
            if (listener != null) {
                listener.onSuccess();
            }
            mSDKParameter.getSdkCallBack().logoutSuccess();
        }
    }

    /**
     * 退出
     *
     * @param listener AlertListener callback
     */
    public void exitSuccess(IAlertModel.AlertListener listener) {
        // Cancels the heartbeat, then notifies the listener and the game, finishes the activity
        // and ends the process with status 0. When no SDK callback is registered, nothing beyond
        // cancelling the heartbeat happens.
        mHandler.removeCallbacks(mHeartBeatRunnable);
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            if (listener != null) {
                listener.onSuccess();
            }
            mSDKParameter.getSdkCallBack().exit();
            mSDKParameter.getActivity().finish();
            // System.exit terminates the process, so nothing queued on any handler runs
            // afterwards.
            System.exit(0);
        }
    }

    /**
     * 登录失败
     *
     * @param code  错误码
     * @param error 错误信息
     */
    public void loginFailed(int code, String error) {
        // Forwards the server's code and message unchanged to the game. No local state is touched.
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            mSDKParameter.getSdkCallBack().loginFailed(code, error);
        }
    }

    /**
     * 登出失败
     *
     * @param code  错误码
     * @param error 错误信息
     */
    public void logoutFailed(int code, String error) {
        // Like loginFailed, this only forwards the code and message, and the local session is left
        // as it was.
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            mSDKParameter.getSdkCallBack().logoutFailed(code, error);
        }
    }

    /**
     * 登录成功
     *
     * @param info UserInfo
     */
    public void loginSuccess(final UserInfo info) {
        // User info is saved before anything else because the delayed event upload, order
        // resubmission and heartbeat later read the account id back from preferences rather than
        // from info.
        final Activity mActivity = SDKManager.getInstance().getActivity();
        PreferenceUtil.getInstance().saveUserInfo(info);
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            // The game receives account id, token and account name before any reporting or UI
            // work, even when the activity is gone.
            mSDKParameter.getSdkCallBack().loginSuccess(info.getAccid(), info.getToken(), info.getAccount());
        }
        //保存登录时间
        PreferenceUtil.getInstance().setLoginTime();
        // Stores an analysis session id built from the account id and channel code.
        PreferenceUtil.getInstance().setAnalyze_session_id(info.getAccid(), info.getChannel_code());
        // The remaining steps need a live activity. If it is finishing, the session is saved and
        // the game notified, but no float, reports, notices or heartbeat start.
        if (mActivity != null && !mActivity.isFinishing()) {
            SDKInitInfo sdkInit = PreferenceUtil.getInstance().getSDKInitInfo();
            // The float button shows only when saved init info has buoy_enable equal to 1. Missing
            // init info keeps it hidden.
            if (sdkInit != null && sdkInit.getBuoy_enable() == 1) {
                FloatViewImpl.getInstance(mActivity).showFloat();
            }
            // first_login of 1 marks a new account. A registration report is sent, and a
            // completed-registration event goes to the Facebook App Events logger, with the
            // channel code as the method, when init info has fbsdk_report equal to 1.
            if (info.getFirst_login() == 1) {
                Log.e("XYL", "注册事件！");
                Api.registerReport(mActivity, info.getAccid(), info.getChannel_code());//注册账号上报
                //FB注册成功事件上报
                if (PreferenceUtil.getInstance().getSDKInitInfo().getFbsdk_report() == 1) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(SDKManager.getInstance().getActivity());
                    Bundle parameters = new Bundle();
                    parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, info.getChannel_code());
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
                }
            }
            // Login is reported on every successful login, including the first one right after the
            // registration report.
            Api.loginReport(mActivity, info.getAccid(), info.getChannel_code());//登录账号上报
            //反馈弹窗状态
            Api.getFeedbackState(new MyJsonCallback<FeedBackStateInfo>() {
                @Override
                public void onResponse(FeedBackStateInfo feedBackStateInfo) {
                    // Popup value 1 opens the feedback selection dialog. Any other value leaves it
                    // closed.
                    if (feedBackStateInfo.getPopup() == 1) {
                        SelectionFeedBackDialog.onShowDialog();
                    }
                }
            });
            // Type 1 makes getNoties pop up only notices the user should see now.
            getNoties(1);//获取公告列表
            // Runs once, 60,000 ms (1 * 60 * 1000) after login, on a new Handler of the calling
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EvenDBHelper eventHelper = new EvenDBHelper(mActivity);
                        SQLiteDatabase db = eventHelper.getWritableDatabase();
                        // The account id is read from preferences when this runs, not at login. A
                        // null user info at that moment throws and ends in the empty catch.
                        List eventLists = eventHelper.queryAll(db, PreferenceUtil.getInstance().getUserInfo().getAccid());
                        // Uploads only when at least one stored event exists for that account.
                        if (eventLists.size() >= 1) {
                            Api.uploadEventLogs(mActivity, eventLists);
                        }
                        // Order resubmission runs even when no events were uploaded, but is
                        // skipped if anything earlier in this block throws.
                        SupplementOrder();
                    } catch (Exception e) {

                    }
                }
            }, 1 * 60 * 1000);//登录60秒后延时请求
            /*
              心跳上报
             */

            mHandler.removeCallbacks(mHeartBeatRunnable);
            // Any queued heartbeat is removed before posting, which keeps a single loop if login
            // succeeds again. The first beat runs right away, not after the interval.
            mHandler.post(mHeartBeatRunnable);
        }
    }

    /**
     * 补单
     */
    private void SupplementOrder() {
        // Resubmits stored orders for the current account. Each order whose verification succeeds
        // is deleted from the local table, so the others stay for the next heartbeat or login.
        try {
            Activity mActivity = SDKManager.getInstance().getActivity();
            final EvenDBHelper evenDBHelper = new EvenDBHelper(mActivity);
            SQLiteDatabase database = evenDBHelper.getWritableDatabase();
            List<SqlOrderInfo> orderlist = evenDBHelper.queryOrderList(database, PreferenceUtil.getInstance().getUserInfo().getAccid());
            // The database is closed right after reading. Each success callback reopens it through
            // getWritableDatabase before deleting, then closes it again.
            evenDBHelper.close();
            Log.e("XYL", "补单数量！" + orderlist.size());
            // An empty list makes no requests.
            if (orderlist.size() >= 1) {
                for (SqlOrderInfo info : orderlist) {
                    //补单
                    Api.verificationOrder(info.getCp_order_id(), info.getSdk_order_id(), info.getPayload(), new MyStringCallback() {
                        @Override
                        public void onResponse(String s) {
                            SQLiteDatabase database = evenDBHelper.getWritableDatabase();
                            evenDBHelper.deleteOrder(database, info.getSdk_order_id());
                            evenDBHelper.close();
                        }
                    });
                }
            }
        } catch (Exception w) {

        }
    }

    /**
     * 公告
     *
     * @param type 1 登录时获取并弹出公告，其他值只更新公告列表
     */
    public static void getNoties(final int type) {
        Api.getNotices(type, new MyStringCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    // Type 1 is the login path, which filters and pops up notices. Any other type
                    // just replaces Constants.noticeList with the full response.
                    if (type == 1) {
                        List<NoticeInfo> noticeInfos = GsonUtil.json2List(s, new TypeToken<List<NoticeInfo>>() {
                        });
                        // An empty list returns early, leaving the saved list and
                        // Constants.noticeList unchanged.
                        if (noticeInfos.size() <= 0) {
                            return;
                        }
                        //公告
                        List<NoticeInfo> localNoticeList = PreferenceUtil.getInstance().getNoticeInfoList();
                        List<NoticeInfo> newNotices = new ArrayList<>();
                        // Notices with popup values other than 1 or 2 are neither shown nor saved.
                        for (NoticeInfo noticeInfo : noticeInfos) {
                            // Popup 2 notices are shown on every login without being remembered.
                            if (noticeInfo.getPopup() == 2) {
                                newNotices.add(noticeInfo);
                                continue;
                            }
                            // Popup 1 notices are shown once. Each shown id is appended to the
                            // saved list, and later logins skip matching ids. Example: with saved
                            // ids {5} and response ids {5, 7}, both popup 1, only 7 is shown and
                            // the saved list becomes {5, 7}.
                            if (noticeInfo.getPopup() == 1) {
                                // With no saved list yet, a new one is created and this notice
                                // counts as unseen. Later popup 1 notices in the same response
                                // then go through the id loop below.
                                if (localNoticeList == null) {
                                    localNoticeList = new ArrayList<>();
                                    newNotices.add(noticeInfo);
                                    localNoticeList.add(noticeInfo);
                                    continue;
                                }
                                // 只弹出本地尚未记录过的公告
                                boolean seen = false;
                                for (NoticeInfo localNotice : localNoticeList) {
                                    if (localNotice.getId() == noticeInfo.getId()) {
                                        seen = true;
                                        break;
                                    }
                                }
                                if (!seen) {
                                    newNotices.add(noticeInfo);
                                    localNoticeList.add(noticeInfo);
                                }
                            }
                        }
                        // The saved list is written back only when it exists, which persists the
                        // ids added in this pass.
                        if (localNoticeList != null) {
                            PreferenceUtil.getInstance().saveNoticeInfoList(localNoticeList);
                        }
                        Log.e("XYL", "公告数量：" + newNotices.size());
                        if (newNotices.size() > 0) {
                            // The filtered list is stored in the shared static
                            // Constants.noticeList before the dialog opens.
                            Constants.noticeList = newNotices;//设置
                            AnnouncementDialog.onShowDialog();
                        }
                    } else {
                        List<NoticeInfo> noticeInfos = GsonUtil.json2List(s, new TypeToken<List<NoticeInfo>>() {
                        });
                        if (noticeInfos.size() <= 0) {
                            return;
                        }
                        Constants.noticeList = noticeInfos;//设置
                    }

                } catch (Exception e) {
                    // Parse errors are printed and otherwise ignored, so a malformed response
                    // shows no notice.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.e("XYL", error);
            }
        });
    }

    /**
     * 退出（注销）
     */
    public void logout() {
        // Does not log out by itself. It shows the shared alert dialog in logout mode with the
        // hc_dialog_msg string and an empty first argument.
        String dialog_msg = MResource.getString(mSDKParameter.getActivity(), "hc_dialog_msg");
        AlertDialog alertDialog = AlertDialog.getInstance();
        alertDialog.setLogoutView("", dialog_msg);
        alertDialog.show();
    }

    /**
     * 快速退出
     */
    public void quickLogout() {
        // Skips the confirmation dialog and the server call, clearing only local state.
        logoutSuccess();
    }

    /**
     * 快速退出成功
     */
    public void logoutSuccess() {
        // Differs from logoutSuccess(listener): it removes the float view instead of hiding it,
        // also clears the saved game account, and calls no listener.
        mHandler.removeCallbacks(mHeartBeatRunnable);
        FloatViewImpl.getInstance(SDKManager.getInstance().getActivity()).removeFloat();
        if (mSDKParameter != null && mSDKParameter.getSdkCallBack() != null) {
            PreferenceUtil.getInstance().saveGameAccount(null);
            PreferenceUtil.getInstance().saveUserInfo(null);
            mSDKParameter.getSdkCallBack().logoutSuccess();
        }
    }

    /**
     * 退出
     */
    public void exit() {
        // Shows the alert dialog in exit mode with the hc_eixt_hint string. This method itself
        // does not finish the activity or end the process.
        String hc_eixt_hint = MResource.getString(mSDKParameter.getActivity(), "hc_eixt_hint");
        AlertDialog alertDialog = AlertDialog.getInstance();
        alertDialog.setExitView("", hc_eixt_hint);
        alertDialog.show();
    }

    /**
     * 获取邮箱验证码
     *
     * @param type     类型
     * @param email    邮箱
     * @param listener GetEmailCodeListener callback
     */
    public void getEmailCode(String type, String email, final IUserRegisterModel.GetEmailCodeListener listener) {
        // Only the error message reaches the listener. The error code is dropped.
        Api.getEmailCode(type, email, new StringCallback() {
            @Override
            public void onResponse(String s) {
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Same flow as getEmailCode, but through Api.getUnEmailCode.
     */
    public void getUnEmailCode(String type, String email, final IUserRegisterModel.GetEmailCodeListener listener) {
        Api.getUnEmailCode(type, email, new StringCallback() {
            @Override
            public void onResponse(String s) {
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 查询本地订单状态，上报FB及Firebase购买事件
     */
    public void uploadEvFacebook() {
        // Does nothing unless init info has fbsdk_report equal to 1. The saved order ids are then
        // checked with the server in one request.
        if (PreferenceUtil.getInstance().getSDKInitInfo().getFbsdk_report() == 1) {
            HashMap<String, Long> all = PreferenceUtil.getInstance().getAllOrderID();
            if (all != null && all.size() > 0) {
                // Builds a comma-separated id list. For example, keys a and b give "a,b,", and the
                // substring up to the last comma trims it to "a,b". HashMap order is not defined,
                // so the id order may vary.
                StringBuilder sdk_order_id = new StringBuilder();
                for (Map.Entry<String, Long> m : all.entrySet()) {
                    sdk_order_id.append(m.getKey()).append(",");
                }
                String order_id = sdk_order_id.toString().substring(0, sdk_order_id.lastIndexOf(","));
                Api.getOrderState(order_id, new MyJsonCallback<List<OrderInfo>>() {
                    @Override
                    public void onResponse(List<OrderInfo> s) {
                        if (s != null) {
                            for (OrderInfo info : s) {
                                String order_id2 = info.getSdk_order_id();
                                // pay_suc of 1 logs one Facebook purchase event and one Firebase
                                // purchase event with the amount and currency. It then removes the
                                // saved id so the order is reported once.
                                if (info.getPay_suc() == 1) {
                                    Log.e("XYL", "购买成功事件！");
                                    AppEventsLogger logger = AppEventsLogger.newLogger(SDKManager.getInstance().getActivity());
                                    Bundle bundle = new Bundle();
                                    bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "normal");
                                    bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, info.getName());
                                    bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, info.getCurrency());
                                    bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);//每单固定上报1个
                                    logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, info.getAmount(), bundle);
                                    PreferenceUtil.getInstance().deleteOrderID(order_id2);
                                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SDKManager.getInstance().getActivity());
                                    Bundle firebaseBundle = new Bundle();
                                    firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, info.getAmount());
                                    firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, info.getCurrency());
                                    firebaseBundle.putDouble(FirebaseAnalytics.Param.PRICE, info.getAmount());
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, firebaseBundle);
                                } else {
                                    Log.e("XYL", "购买失败！");
                                    // Unpaid orders stay saved for the next check unless
                                    // remove_flag is 1.
                                    if (info.getRemove_flag() == 1)
                                        PreferenceUtil.getInstance().deleteOrderID(order_id2);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        Log.e("XYL", error);
                    }
                });
            }
        }
    }

    /**
     * Each run reports a heartbeat, resubmits stored orders and checks purchase states, then posts
     * itself again after hb_interbal seconds; for example, 30 gives 30,000 ms. It stops
     * rescheduling once the activity is gone or finishing.
     */
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSDKParameter != null) {
                Activity mActivity = mSDKParameter.getActivity();
                if (mActivity != null && !mActivity.isFinishing()) {
                    Api.heartbeatReport(mActivity);
                    SupplementOrder();//补单

                    uploadEvFacebook();//facebook购买成功及失败上报
                    // The interval is read again on every run, so newly saved init info takes
                    // effect on the next cycle.
                    int waitSeconds = PreferenceUtil.getInstance().getSDKInitInfo().getHb_interbal() * 1000;
                    mHandler.postDelayed(mHeartBeatRunnable, waitSeconds);
                }
            }
        }
    };
}
