/*
 * Robolectric tests press DemoActivity's buttons against a local StandInServer and read the
 * results from the demo's log tag, toasts, shown dialogs, the server's records and the SDK's local
 * database and preferences. Each test calls start itself, so setUp only starts the server. Helpers
 * such as touristLogin, choosePay and dialog chain clicks with waits because the SDK answers
 * asynchronously. Server settings must be made before start or before the action that reads them.
 */
package com.selvidor.androidsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.R;
import com.selvidor.androidsdk.hcsdk.NewSDKCallBack;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.AlertDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AnnouncementDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.InterceptionDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectPayDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectionFeedBackDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.WebViewDialog;
import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.selvidor.androidsdk.hcsdk.bean.UserInfo;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.db.EvenDBHelper;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import testsupport.Host;

/**
 * The demo's jobs, the SDK's work after a login and its logout, run as a user runs the demo
 * against the stand-in server. The demo's callback only logs and toasts, so results are read there.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private StandInServer server;
    /**
     * start replaces this controller; tearDown destroys only the current one, which is why the
     * token test destroys the first itself.
     */
    private ActivityController<DemoActivity> controller;
    private DemoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static boolean logged(String msg) {
        // A prefix match, since logged messages carry details after a fixed start.
        return ShadowLog.getLogsForTag("DemoActivity").stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    private static void toasted(String text) {
        // Passes only when the newest toast equals the text exactly; earlier toasts do not count.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private long events(String event) {
        // Counts the events the server recorded under exactly this name.
        return server.getEvents().stream().filter(e -> event.equals(e.get("event"))).count();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Among the dialogs still showing, reduce keeps the last one, which is the newest; the
        // result is null when none is showing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing())
                .map(type::cast).reduce((a, b) -> b).orElse(null);
    }

    /**
     * The newest showing dialog of this type; dialogs the login brings may open above it.
     */
    private static <T extends Dialog> T dialog(Class<T> type) {
        Host.waitFor(() -> shown(type) != null);
        return shown(type);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock so that delayed tasks due within that time run.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private UserInfo touristLogin() {
        click(R.id.login);
        Host.view(dialog(ThreeLoginDialog.class), "rl_hc_tourist").performClick();
        // The stored user and the demo's log line arrive separately, so the wait is for both.
        Host.waitFor(() -> PreferenceUtil.getInstance().getUserInfo() != null && logged("登录成功"));
        return PreferenceUtil.getInstance().getUserInfo();
    }

    private void choosePay(int position) {
        click(R.id.pay);
        ListView list = Host.view(dialog(SelectPayDialog.class), "lv_hc_payList");
        // The position selects a pay channel from the list the server sent; position 0 is the
        // first channel.
        list.performItemClick(null, position, 0);
    }

    @Test
    public void deviceInfo() {
        start();
        String text = ((TextView) activity.findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.contains("package_code :" + activity.getPackageName() + "\n"));
        assertTrue(text, text.contains("game_id :" + activity.getString(R.string.client_id) + "\n"));
        assertTrue(text, text.contains("version :1\n") && text.contains("channel_id :google\n"));
    }

    @Test
    public void initializeAndInterception() {
        // The interception notice is timed at 60 seconds: before it runs out, next ends the app
        // with status 0, and after idling 61 it only closes the notice.
        server.setInterception(60, 1700000000L);
        start();
        Host.waitFor(() -> logged("初始化成功"));
        Dialog notice = dialog(InterceptionDialog.class);
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is ignored, so the notice stays up.
        assertTrue(notice.isShowing());
        assertEquals(Integer.valueOf(0), Host.exitStatus(() -> Host.view(notice, "btn_hc_next").performClick()));
        idle(61);
        assertNull(Host.exitStatus(() -> Host.view(notice, "btn_hc_next").performClick()));
        assertFalse(notice.isShowing());
        // With the server stopped, pressing initialize fails with code 1.
        server.stop();
        click(R.id.initialize);
        Host.waitFor(() -> logged("初始化失败：code=1"));
    }

    @Test
    public void loginUploadsRoleThenSavedTokenLogsIn() {
        start();
        UserInfo user = touristLogin();
        assertTrue(logged("登录成功:user=SDKLoginUser{uid=" + user.getAccid() + ", token=" + user.getToken() + "}"));
        Host.waitFor(() -> logged("上传角色成功") && events("playerInfoUpload") == 1);
        controller.destroy();
        // Logs are cleared so that the upload message below must come from the second activity.
        ShadowLog.clear();
        start();
        click(R.id.login);
        Host.waitFor(() -> Host.view(ShadowDialog.getLatestDialog(), "tv_hc_login_tips") != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("Logging in as " + user.getNickname() + "…", ((TextView) Host.view(tips, "tv_hc_login_tips")).getText().toString());
        // Idling two seconds lets the login tips' delay pass before the saved-token login runs.
        idle(2);
        Host.waitFor(() -> logged("上传角色成功"));
        // The latest login the server saw used the saved token, recorded as token: plus the
        // account.
        assertEquals("token:" + user.getAccount(), server.getLogins().get(server.getLogins().size() - 1));
    }

    @Test
    public void payUnpaidCoinsAndClose() {
        start();
        String account = touristLogin().getAccount();
        choosePay(0);
        // The first channel's order is not paid, so the payment fails with code 2.
        toasted("code=2  msg=order not paid");
        server.setCoins(account, 167);
        choosePay(1);
        // A balance of 167 against a price of 168 is refused.
        toasted("Not enough coins: balance 167, price 168");
        // Closing the pay list cancels with code 1.
        Host.view(shown(SelectPayDialog.class), "hc_select_pay_close").performClick();
        toasted("code=1  msg=取消支付！");
        // a balance equal to the price pays; coins as the only channel still list it; cancelling
        // the confirmation fails the payment
        server.setCoins(account, 168);
        server.setPayChannels("coin");
        ShadowLog.clear();
        choosePay(0);
        Host.view(dialog(android.app.AlertDialog.class), "hc_alert_cancel").performClick();
        assertTrue(logged("支付失败：code=1  msg=取消支付！"));
        server.setOrdersPaid(true);
        choosePay(0);
        Host.view(dialog(android.app.AlertDialog.class), "hc_alert_confirm").performClick();
        toasted("支付成功！");
        // A balance of 168 minus the price of 168 leaves 0 coins.
        assertEquals(0, server.account(account).get("coins"));
        // the first, unpaid order stays kept for the supplement
        EvenDBHelper db = new EvenDBHelper(activity);
        assertEquals(1, db.queryOrderList(db.getReadableDatabase(), PreferenceUtil.getInstance().getUserInfo().getAccid()).size());
    }

    @Test
    public void exitByButtonAndBackKey() {
        start();
        click(R.id.exit);
        Dialog dialog = dialog(AlertDialog.class);
        Host.view(dialog, "hc_alert_cancel").performClick();
        // Cancel keeps both the dialog closed and the activity alive.
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = dialog(AlertDialog.class);
        // Confirm ends the process with status 0 and finishes the activity.
        assertEquals(Integer.valueOf(0), Host.exitStatus(() -> Host.view(exit, "hc_alert_confirm").performClick()));
        assertTrue(logged("退出应用") && activity.isFinishing());
    }

    @Test
    public void officialSite() {
        start();
        click(R.id.logout);
        // Before any login the official-site check ends with an unknown-token error.
        Host.waitFor(() -> logged("是否显示官网按钮：error( unknown token"));
        touristLogin();
        click(R.id.logout);
        Host.waitFor(() -> shown(WebViewDialog.class) != null && logged("是否显示官网按钮：code=1"));
        List<String> calls = new ArrayList<>();
        // Rebinding the SDK callback to a proxy records each method name plus its first argument,
        // so officialState1 means officialState was called with 1.
        SDKHelper.init(activity, (NewSDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NewSDKCallBack.class}, (p, m, a) -> {
                    calls.add(m.getName() + (a == null ? "" : a[0]));
                    return null;
                }));
        click(R.id.quickLogout);
        Host.waitFor(() -> calls.contains("officialState1"));
    }

    @Test
    public void quickLogoutAudiAndOaid() {
        start();
        touristLogin();
        SDKHelper.quickLogout();
        assertTrue(logged("退出登录成功"));
        // quickLogout leaves the stored token as an empty string.
        assertEquals("", PreferenceUtil.getInstance().getToken());
        server.setAuditVersion("7");
        int[] modes = {-1, -1};
        // Client version 7 equals the server's audit version and gives mode 1; version 8 differs
        // and gives mode 0.
        SDKHelper.getAudi(activity, "10001", activity.getPackageName(), "7", m -> modes[0] = m);
        SDKHelper.getAudi(activity, "10001", activity.getPackageName(), "8", m -> modes[1] = m);
        Host.waitFor(() -> modes[0] == 1 && modes[1] == 0);
        assertEquals("", SDKHelper.getOaid());
    }

    @Test
    public void logoutThroughSdkAlert() {
        start();
        touristLogin();
        SDKManager.getInstance().getLoginManager().logout();
        Dialog dialog = dialog(AlertDialog.class);
        assertEquals("Do you want to log out?", ((TextView) Host.view(dialog, "hc_alert_content")).getText().toString());
        Host.view(dialog, "hc_alert_confirm").performClick();
        Host.waitFor(() -> logged("退出登录成功"));
        assertFalse(dialog.isShowing());
        assertNull(PreferenceUtil.getInstance().getUserInfo());
    }

    @Test
    public void afterLoginWork() {
        // With a 100-second heartbeat interval, one heartbeat follows the login and the second
        // comes only after 60 plus 40 idle seconds.
        server.setSetting("hb_interbal", 100);
        server.clearNotices();
        // The third argument is the show mode: 1 once per notice id, 2 at every login, 0 never, as
        // the two notice lists checked below bear out.
        server.addNotice(1, "once", 1);
        server.addNotice(1, "always", 2);
        server.addNotice(1, "never", 0);
        start();
        UserInfo user = touristLogin();
        Host.waitFor(() -> events("register") == 1 && events("login") == 1 && events("heartbeat") == 1
                && shown(AnnouncementDialog.class) != null);
        assertEquals("[once, always]", notices());
        // The rating popup does not appear at the first login.
        assertNull(shown(SelectionFeedBackDialog.class));
        // The floating icon is looked up by resource name among the views added to the window
        // manager.
        int icon = activity.getResources().getIdentifier("iv_hc_flot_portrait", "id", activity.getPackageName());
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().anyMatch(v -> v.findViewById(icon) != null));
        // two unpaid orders and an event left from a failed upload wait for the 60 s work, which
        // supplements the one paid since and keeps the other
        choosePay(0);
        toasted("code=2  msg=order not paid");
        ShadowToast.reset();
        choosePay(0);
        toasted("code=2  msg=order not paid");
        // Only the first order is marked paid, so the 60-second work supplements that order and
        // keeps the second.
        server.markPaid((String) server.getOrders().get(0).get("sdk_order_id"));
        EvenDBHelper db = new EvenDBHelper(activity);
        // An event saved locally, to be re-sent by the 60-second work and then removed from the
        // table.
        db.insertEvent(db.getWritableDatabase(), user.getAccid(), "levelUp|{}");
        idle(60);
        Host.waitFor(() -> server.getLogs().contains("levelUp|{}")
                && db.queryAll(db.getReadableDatabase(), user.getAccid()).isEmpty()
                && db.queryOrderList(db.getReadableDatabase(), user.getAccid()).size() == 1);
        assertEquals(server.getOrders().get(1).get("sdk_order_id"),
                db.queryOrderList(db.getReadableDatabase(), user.getAccid()).get(0).getSdk_order_id());
        // Still one heartbeat after 60 seconds, which is below the 100-second interval.
        assertEquals(1, events("heartbeat"));
        server.setOrdersPaid(true);
        idle(40);
        // the heartbeat supplements the other order too, reports the paid orders and forgets their ids
        Host.waitFor(() -> events("heartbeat") == 2 && PreferenceUtil.getInstance().getAllOrderID().isEmpty()
                && db.queryOrderList(db.getReadableDatabase(), user.getAccid()).isEmpty());
        // the second login brings the rating popup and, of the notices, those shown at every login
        // and those with an id not shown before
        server.addNotice(1, "new", 1);
        SDKHelper.quickLogout();
        touristLogin();
        Host.waitFor(() -> shown(SelectionFeedBackDialog.class) != null && notices().equals("[always, new]"));
    }

    private static String notices() {
        // The contents of the SDK's static notice list, in order, as the text of a list.
        return Constants.noticeList.stream().map(NoticeInfo::getContent).collect(Collectors.toList()).toString();
    }
}
