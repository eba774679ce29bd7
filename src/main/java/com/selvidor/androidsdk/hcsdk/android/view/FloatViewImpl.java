/*
 * Shows a draggable floating icon over the host activity and a function panel that opens beside
 * it. The icon layout is added to the activity's WindowManager; touches move it, and on release
 * pullover snaps it to the nearer screen edge and posts a delayed message that swaps in an
 * edge-docked image. Clicking the icon opens the panel plus a full-screen background whose click
 * closes it again, and the grid items route to account, announcement, customer service or fan page
 * screens. All of this state lives in one shared instance, so getInstance must run before
 * showFloat, and removeFloat discards that instance.
 */
package com.selvidor.androidsdk.hcsdk.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.adapter.FlotationHomePageAdapter;
import com.selvidor.androidsdk.hcsdk.android.dialog.AccountMenuDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AnnouncementDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.WebViewDialog;
import com.selvidor.androidsdk.hcsdk.android.view.port.IFloatView;
import com.selvidor.androidsdk.hcsdk.bean.UserFunctionInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.business.FaceBookSdkManager;
import com.selvidor.androidsdk.hcsdk.business.LoginManager;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.AuthCodeUtil;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatViewImpl implements IFloatView, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The single shared object; removeFloat sets it back to null so the next getInstance builds a
     * fresh one for a new activity.
     */
    private static FloatViewImpl instance;
    /**
     * Only the activity passed on the first getInstance call is kept; later calls ignore their
     * argument until removeFloat clears the instance.
     */
    private Activity mContext;
    private WindowManager mWindowManager;
    private ImageView mFloatView;
    private WindowManager.LayoutParams wmParams;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used both as the drag origin and to tell a
     * click from a drag on release.
     */
    private float beforeX;
    private float beforeY;
    /**
     * Offset between the icon layout's real screen position and the window's x/y, measured once on
     * the first touch (where the last pullover placed the window) and reused afterwards.
     */
    private int[] dist2Screens;
    /**
     * Window x/y at ACTION_DOWN; null means no gesture is in progress, which makes ACTION_MOVE do
     * nothing.
     */
    private int[] downPos;
    private RelativeLayout mFloatLayout;
    private final int MSG_DOCKED_IMAGE = 1;
    /**
     * Side the icon is docked to, set by pullover and read by the handler and by showFunction to
     * pick image and panel gravity.
     */
    private boolean isleft = true; //false为右  true为左
    /**
     * Last dragged window position; pullover uses the x to choose a side and the y as the docked
     * height, and showFunction places the panel at this y.
     */
    private int viewRawX = Constants.floatInitX;
    private int viewRawY = Constants.floatInitY;
    /**
     * True while the function panel is open; it freezes dragging and stops the release from
     * docking the icon.
     */
    private boolean isShowDialog = false;
    private final int InitX = 0;  //屏幕坐上角浮标坐标
    private final int InitY = 100;
    /**
     * Minimum finger travel in pixels before a gesture counts as a drag rather than a click.
     */
    private final int scaledTouchSlop;

    /**
     * Delayed MSG_DOCKED_IMAGE messages from pullover arrive here and replace the icon image with the
     * left or right docked version, aligned to the matching edge.
     */
    private Handler hendler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DOCKED_IMAGE) {
                if (isleft) {
                    mFloatView.setScaleType(ImageView.ScaleType.FIT_START);
                    mFloatView.setImageResource(MResource.getDrawableId(mContext, "selvidor_hc_left"));
                } else {
                    mFloatView.setScaleType(ImageView.ScaleType.FIT_END);
                    mFloatView.setImageResource(MResource.getDrawableId(mContext, "selvidor_hc_right"));
                }
                if (null != mWindowManager && null != mFloatLayout) {
                    mWindowManager.updateViewLayout(mFloatLayout,
                            wmParams);
                }
            }
        }
    };


    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized FloatViewImpl getInstance(Activity mContext) {
        if (null == instance) {
            instance = new FloatViewImpl(mContext);
        }
        return instance;
    }

    private FloatViewImpl(Activity mContext) {
        this.mContext = mContext;
        scaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    /**
     * Does nothing if the icon layout already exists, so repeated showFloat calls add only one
     * window.
     */
    private void createFloatView() {
        if (null == mFloatLayout) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            initFloatIcon();
        }
    }

    /**
     * Builds the icon window parameters and adds the layout; reads InitX/InitY through instance,
     * so it relies on getInstance having run.
     */
    private void initFloatIcon() {
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;  //设置window type
        wmParams.format = PixelFormat.TRANSLUCENT;   //设置图片格式，效果为背景透明
        // Not focusable and not touch-modal, so key input and touches outside the icon still reach
        // the activity.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wmParams.gravity = Gravity.START | Gravity.TOP;   //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = instance.InitX;
        wmParams.y = instance.InitY;

        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //悬浮窗口布局
        mFloatLayout = (RelativeLayout) View.inflate(mContext, MResource.getLayoutId(mContext, "selvidor_float_layout"), null);
        mWindowManager.addView(mFloatLayout, wmParams);
        initUI();
    }

    private void initUI() {
        mFloatView = mFloatLayout.findViewById(MResource.getId(mContext, "iv_hc_flot_portrait"));
        // Measuring up front gives mFloatView a measured width, which ACTION_DOWN needs to centre
        // the icon under the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Done lazily because the layout has no screen position until it is attached and
                // drawn.
                if (null == dist2Screens) {
                    dist2Screens = new int[2];
                    mFloatLayout.getLocationOnScreen(dist2Screens);
                    //对应了当前(pullover停靠后)的wmParams.x和wmParams.y
                    dist2Screens[0] -= wmParams.x;
                    dist2Screens[1] -= wmParams.y;
                }
                // Any touch restores the normal icon image in place of the docked one.
                mFloatView.setImageResource(MResource.getDrawableId(mContext, "selvidor_hc"));
                if (!isShowDialog)
                    wmParams.alpha = 10.0f;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        downPos = null;
                        if (!isShowDialog)
                            pullover(2000);
                        // Moving at least scaledTouchSlop in either direction counts as a drag:
                        // the panel is closed and returning true consumes the release so the click
                        // listener does not fire.
                        if (Math.abs(beforeX - event.getRawX()) >= scaledTouchSlop || Math.abs(beforeY - event.getRawY()) >= scaledTouchSlop) {
                            //关闭功能栏屏蔽下面的方法
                            hideFunction();
                            isShowDialog = false;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Centres the icon horizontally under the finger; for example rawX 300,
                        // measured width 100 and offset 0 give x = 250.
                        wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2 - dist2Screens[0];
                        downPos = new int[]{wmParams.x, wmParams.y};
                        beforeX = event.getRawX();
                        beforeY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (null == downPos) {
                            return false;
                        }
                        if (!isShowDialog){
                            // New position is the down position plus finger travel; for example
                            // down x 250 and a 40 pixel move right give x = 290.
                            wmParams.x = downPos[0] + (int) (event.getRawX() - beforeX);
                            wmParams.y = downPos[1] + (int) (event.getRawY() - beforeY);
                            viewRawX = wmParams.x;
                            viewRawY = wmParams.y;
                        }
                        if (Math.abs(beforeX - event.getRawX()) >= scaledTouchSlop || Math.abs(beforeY - event.getRawY()) > scaledTouchSlop) {
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // 更新浮动窗口位置参数
                if (null != mWindowManager && null != mFloatLayout) {
                    mWindowManager.updateViewLayout(mFloatLayout,
                            wmParams);
                }
                // Returning false lets the view still handle the events itself, so a short tap
                // reaches the click listener.
                return false;
            }
        });
        mFloatView.setOnClickListener(onclick);
        // Docks the icon as soon as it is created and schedules the docked image after 2000 ms.
        pullover(2000);
    }

    /**
     * 设置初始位置
     */
    public void setInitXY(int x, int y) {
        // Only takes effect on the next pullover, which reads these values.
        viewRawX = x;
        viewRawY = y;
    }

    /**
     * 移除浮标
     */
    public void removeFloat() {
        // Removes all windows first, then drops the shared instance so getInstance can create a
        // new one.
        hidFloat();
        instance = null;
    }

    /**
     * 显示浮标
     */
    public void showFloat() {
        // A removed instance is never shown again; callers must fetch a new one with getInstance.
        if (null != instance) {
            createFloatView();
        }
    }

    /**
     * 隐藏浮标
     */
    public void hidFloat() {
        // Clears pending image swaps so the handler does not touch a view that is about to be
        // removed.
        hendler.removeCallbacksAndMessages(null);
        if (null != mFloatLayout && null != mWindowManager) {
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
            //浮标的功能
            if (null != flotView) {
                if (null != floatLayoutBg) {
                    mWindowManager.removeView(floatLayoutBg);
                    floatLayoutBg = null;
                }
                mWindowManager.removeView(flotView);
                mWindowManager = null;
                flotView = null;
            }
        }
    }


    /**
     * Snaps the icon to the side nearest its last dragged x, keeping the dragged y. With a screen
     * 1080 wide, viewRawX 700 exceeds 540, so x becomes 1580 and the side becomes right; with
     * viewRawX 300 it stays at x 0 on the left.
     */
    private void pullover(final int duration) {
        if (null == mFloatLayout)
            return;
        int Screenwidth = mWindowManager.getDefaultDisplay().getWidth();
        wmParams.x = instance.InitX;
        wmParams.y = viewRawY;
        isleft = true;
        if (viewRawX > Screenwidth / 2) {// 横坐标大于屏幕一半，即隐藏一半
            wmParams.x = (Screenwidth + 500);
            isleft = false;
            Log.i("FloatViewImg", "movexy1 "+Screenwidth);
        }
        Log.i("FloatViewImg", "movexy "+wmParams.x + " " + wmParams.y);
        if (null != mWindowManager && null != mFloatLayout) {
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        }

        // Dropping any earlier message first means only one image swap is ever pending, fired
        // duration milliseconds after the latest call.
        hendler.removeMessages(MSG_DOCKED_IMAGE);
        Message msg = hendler.obtainMessage(MSG_DOCKED_IMAGE);
        hendler.sendMessageDelayed(msg, duration);
    }

    //****************************浮标的功能begin*******************************

    private GridView hcUserFunctionGv;
    private View flotView;
    private View floatLayoutBg;
    private Button hcCutUserBtn;
    private ImageView hcCloseIv;
    private TextView hcUserNameTv;
    private TextView hcUserAccidTv;
    private UserInfo userInfo;
    private FlotationHomePageAdapter flotationHomePageAdapter;

    /**
     * 取消对话框
     */
    private void hideFunction() {
        // Cancels the pending image swap before pullover schedules a new one.
        hendler.removeCallbacksAndMessages(null);
        if (null != flotView && null != mWindowManager) {
            flotView.setVisibility(View.GONE);
            mWindowManager.removeView(flotView);
            flotView = null;
        }
        if (null != floatLayoutBg && null != mWindowManager) {
            floatLayoutBg.setVisibility(View.GONE);
            mWindowManager.removeView(floatLayoutBg);
            floatLayoutBg = null;
        }
        isShowDialog = false;
        pullover(2000);
    }

    /**
     * 显示功能栏
     */
    private void showFunction(View view) {

        // Without a window manager (after hidFloat) there is nothing to attach to, so the call is
        // ignored.
        if (null == mWindowManager) {
            return;
        }
        //显示对话框
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        //设置对话框全屏
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (isleft)
            params.gravity = Gravity.START | Gravity.TOP;
        else
            params.gravity = Gravity.END | Gravity.TOP;
        // With END gravity on the right side, x is measured from the right edge, so in both cases
        // the panel sits one icon width plus 10 pixels in from its edge.
        params.x = view.getWidth() + 10;
        params.y = viewRawY;

        // A fresh panel is inflated, bound and filled with data; an existing one is only made
        // visible and moved.
        if (null == flotView) {
            flotView = View.inflate(mContext, MResource.getLayoutId(mContext, "selvidor_dialog_home_page"), null);
            initView(flotView);
            initData();
            mWindowManager.addView(flotView, params);
        } else {
            flotView.setVisibility(View.VISIBLE);
            mWindowManager.updateViewLayout(flotView, params);
        }
        //设置其他区域不可触摸
        marginClick(flotView);
        isShowDialog = true;
    }

    private void initView(View view) {
        hcUserFunctionGv = (GridView) view.findViewById(MResource.getId(mContext, "gv_hc_user_function"));
        hcUserFunctionGv.setOnItemClickListener(this);
        hcCutUserBtn = (Button) view.findViewById(MResource.getId(mContext, "btn_hc_cut_user"));
        hcCutUserBtn.setOnClickListener(this);
        hcCloseIv = (ImageView) view.findViewById(MResource.getId(mContext, "iv_hc_close"));
        hcCloseIv.setOnClickListener(this);
        hcUserNameTv = (TextView) view.findViewById(MResource.getId(mContext, "tv_hc_user_name"));
        hcUserAccidTv = (TextView) view.findViewById(MResource.getId(mContext, "tv_hc_user_accid"));
    }

    /**
     * Fills the user name and id labels in the language from getAppLang (en, es or pt, otherwise
     * Chinese) and builds the grid adapter; with no saved user the labels keep their layout text.
     */
    private void initData() {
        userInfo = PreferenceUtil.getInstance().getUserInfo();
        if (null != userInfo) {
            String language = AuthCodeUtil.getAppLang();
            if ("en".equals(language)) {
                hcUserNameTv.setText("nick name：" + userInfo.getNickname());
                hcUserAccidTv.setText("account id：" + userInfo.getAccid());
            } else if ("es".equals(language)) {
                hcUserNameTv.setText("nombre：" + userInfo.getNickname());
                hcUserAccidTv.setText("ID de usuario：" + userInfo.getAccid());
            } else if ("pt".equals(language)) {
                hcUserNameTv.setText("nome:" + userInfo.getNickname());
                hcUserAccidTv.setText("ID do usuário：" + userInfo.getAccid());
            } else {
                hcUserNameTv.setText("账号：" + userInfo.getNickname());
                hcUserAccidTv.setText("用户ID：" + userInfo.getAccid());
            }
        }
        flotationHomePageAdapter = new FlotationHomePageAdapter(mContext, addDta());
        hcUserFunctionGv.setAdapter(flotationHomePageAdapter);
    }

    /**
     * Adds a full-screen background window once and shows it again on later calls; a tap anywhere
     * on it closes an open panel.
     */
    public void marginClick(View view) {
        if (null == mWindowManager) {
            return;
        }
        if (null == floatLayoutBg) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = 0; // 设置x坐标位置
            params.y = 0; // 设置y坐标位置
            // Width and height are the full display size, so the background catches taps anywhere
            // outside the panel.
            params.width = mWindowManager.getDefaultDisplay().getWidth();
            params.height = mWindowManager.getDefaultDisplay().getHeight();
            floatLayoutBg = View.inflate(mContext, MResource.getLayoutId(mContext, "selvidor_float_bg_layout"), null);
            params.token = view.findViewById(MResource.getId(mContext, "rl_hc_home_page")).getWindowToken();
            floatLayoutBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("XYL", "点击事件");
                    if (isShowDialog) {
                        hideFunction();
                    }
                }
            });
            mWindowManager.addView(floatLayoutBg, params);
        } else {
            floatLayoutBg.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The switch account button triggers an account switch and then closes the panel; the
        // close icon only closes it.
        if (v.getId() == hcCutUserBtn.getId()) {
            SDKManager.getInstance().switchAccount();
            hideFunction();
        } else if (v.getId() == hcCloseIv.getId()) {
            hideFunction();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == flotationHomePageAdapter) {
            hideFunction();
            return;
        }
        UserFunctionInfo userFunctionInfo = (UserFunctionInfo) flotationHomePageAdapter.getItem(position);
        String name = userFunctionInfo.getFunctionName();

        // Names are matched against the Chinese, English, Spanish and Portuguese labels, so the
        // string resources used in addDta must match these literals or the tap does nothing and
        // the panel stays open.
        if ("账户".equals(name) || "account".equals(name) || "Cuenta".equals(name) || "conta".equals(name)) {
            //账户管理
            hideFunction();
            new AccountMenuDialog(mContext).show();
        } else if ("公告".equals(name) || "announcement".equals(name) || "anuncio".equals(name) || "anúncio".equals(name)) {
            //公告
            if (Constants.noticeList.size() > 0) {
                AnnouncementDialog.onShowDialog();
                hideFunction();
            } else {
                ToastUtil.show(mContext, "暂时没有配置公告信息！");
            }
        } else if ("客服".equals(name) || "customer service".equals(name) || "Servicio al Cliente".equals(name) || "atendimento ao Cliente".equals(name)) {
            //客服
            String clickName = userFunctionInfo.getFunctionName();
            String url = PreferenceUtil.getInstance().getUserInfo().getCustomer_service();
            // An empty customer service address shows a toast instead of opening the web dialog.
            if (!"".equals(url)) {
                WebViewDialog.onShowDialog(clickName, url);
                hideFunction();
            } else {
                ToastUtil.show(mContext, "暂时没有配置客服信息！");
            }
        } else if ("FB粉丝".equals(name) || "FB fans".equals(name) || "Fans de Facebook".equals(name) || "Fãs do Facebook".equals(name)) {
            //fb粉丝
            String url = PreferenceUtil.getInstance().getSDKInitInfo().getFb_community();
            // An empty result from isFacebookAppInstalled opens the fan page in the in-app web
            // dialog; any other result opens it with an ACTION_VIEW intent from the SDK's
            // activity.
            if (AuthCodeUtil.isFacebookAppInstalled(mContext).equals("")) {
                String clickName = userFunctionInfo.getFunctionName();
                Log.e("XYL", "FB粉丝链接：" + url);
                WebViewDialog.onShowDialog(clickName, url);
                hideFunction();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(FaceBookSdkManager.getInstance(mContext).getFacebookPageURL(mContext, url)));
                SDKManager.getInstance().getActivity().startActivity(intent);
                hideFunction();
            }
        }
    }

    /**
     * Builds the four grid entries (account, customer service, fan page, announcement) with names
     * and icons from resources, all marked shown, then calls LoginManager.getNoties(0) before
     * returning the list.
     */
    private List<UserFunctionInfo> addDta() {
        List<UserFunctionInfo> list = new ArrayList<>();
        UserFunctionInfo user = new UserFunctionInfo();
        user.setFunctionName(MResource.getString(mContext, "hc_account_mune"));
        user.setFunctionImg(MResource.getDrawableId(mContext, "selvidor_user"));
        user.setFunctionType(1);
        user.setUrl("https://baidu.com");
        user.setShowHide(1);
        list.add(user);
        user = new UserFunctionInfo();
        user.setFunctionName(MResource.getString(mContext, "hc_service_mune"));
        user.setFunctionImg(MResource.getDrawableId(mContext, "haohen_buses"));
        user.setFunctionType(1);
        // The customer service and fan page addresses are copied from the saved user and SDK init
        // data at the moment the panel is built.
        user.setUrl(null == userInfo ? "" : userInfo.getCustomer_service());
        user.setShowHide(1);
        list.add(user);
        user = new UserFunctionInfo();
        user.setFunctionName(MResource.getString(mContext, "hc_fans_mune"));
        user.setFunctionImg(MResource.getDrawableId(mContext, "selvidor_piece"));
        user.setFunctionType(1);
        user.setUrl(PreferenceUtil.getInstance().getSDKInitInfo().getFb_community());
        user.setShowHide(1);
        list.add(user);
        user = new UserFunctionInfo();
        user.setFunctionName(MResource.getString(mContext, "hc_hiad_mune"));
        user.setFunctionImg(MResource.getDrawableId(mContext, "selvidor_notice"));
        user.setFunctionType(1);
        user.setUrl("https://www.jianshu.com/p/ac720206bbd4");
        user.setShowHide(1);
        list.add(user);
        LoginManager.getNoties(0);
        return list;
    }

    /**
     * Click listener for the icon itself: toggles the panel open or closed.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mFloatView.getId()) {
                // Stops a pending docked image swap so the icon keeps its normal image while the
                // panel is open.
                hendler.removeCallbacksAndMessages(null);
                if (isShowDialog == false) {
                    showFunction(mFloatView);
                } else {
                    hideFunction();
                }
            }
        }
    };

}
