/*
 * Robolectric tests drive MainActivity from launch through the SDK login or a direct start into
 * the game container, then fire game events at it. They check what reaches the container, the SDK,
 * the clipboard, other activities and the local server. Each test builds its launch Intent with
 * GameRun.launch, sometimes blanking SdkFactory.sdkName or changing the SdkParams singleton, which
 * is static state the activity reads when opened. It then opens the activity through open and
 * reads the container back with GameRun.egret, call and last. setUp starts the server on
 * Host.GAME_PORT over a fresh update directory, and tearDown destroys every opened activity before
 * stopping that server.
 */
package com.qualevel.game;

import static com.qualevel.game.GameRun.URL;
import static com.qualevel.game.GameRun.call;
import static com.qualevel.game.GameRun.egret;
import static com.qualevel.game.GameRun.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.game.sdk.SdkFactory;
import com.qualevel.game.sdk.SdkParams;
import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;
import com.selvidor.androidsdk.hcsdk.db.EvenDBHelper;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Answers the login check, orders, events and update files for one test;
     * sdkFailuresShowClosableAlerts also stops it mid-test to make the SDK calls fail.
     */
    private StandInServer server;
    /**
     * The temp directory the server serves; GameRun.put writes version files into it, and a later
     * put of base.version 2 makes checkNativeVer see a newer client.
     */
    private File updates;
    /**
     * Every controller opened through open, kept so that tearDown can destroy them all, including
     * the extra activities opened by tests that open more than one.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        updates = Files.createTempDirectory("update").toFile();
        server = Host.startServer(Host.GAME_PORT, updates);
        // Both served versions start at 1, so the launch finds nothing newer and startGame reports
        // the shipped version 1.1.
        GameRun.put(updates, "base.version", "1");
        GameRun.put(updates, "resource.version", "1");
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            controller.destroy();
        }
        server.stop();
    }

    private MainActivity open(Intent intent) {
        // setup runs the lifecycle through resume, so the activity has already chosen its
        // container or shown the SDK login before open returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The launch of a build without an SDK name: the game is entered directly. */
    private static Intent launchWithoutSdk() {
        Intent intent = GameRun.launch();
        // Set after GameRun.launch so that the blank name is what the activity reads when opened;
        // the game is then entered with no login dialog, as gameOpensInNativeContainerUnderSplash
        // checks.
        SdkFactory.sdkName = "";
        return intent;
    }

    private static void touristLogin(Dialog login) {
        // rl_hc_tourist is looked up by resource name in the SDK dialog; the login it starts is
        // recorded by the server with a visitor: prefix.
        Host.view(login, "rl_hc_tourist").performClick();
    }

    /** Tourist login on the SDK login screen, then the game is entered after the login check. */
    private MainActivity loginAndEnter() throws Exception {
        MainActivity activity = open(GameRun.launch());
        // The login dialog appears asynchronously after open, so it is waited for rather than read
        // at once.
        touristLogin(Host.waitForDialog(ThreeLoginDialog.class));
        // The container exists only once the login check has answered, so the wait polls for it.
        Host.waitFor(() -> egret(activity) != null);
        return activity;
    }

    private static String message(Dialog dialog) {
        // Alert dialogs put their message in android.R.id.message; the text read here is compared
        // with string resources.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A tourist login on the SDK screen passes the login check and enters the game at the shipped URL. */
    @Test
    public void sdkLoginPassesLoginCheckThenEntersGame() throws Exception {
        MainActivity activity = loginAndEnter();
        assertEquals(URL, egret(activity).getUrl());
        // The first login the server records is this tourist one.
        assertTrue(server.getLogins().get(0).startsWith("visitor:"));
    }

    /** No SDK name enters the game directly: the native container under the splash image, mask and progress bar. */
    @Test
    public void gameOpensInNativeContainerUnderSplash() {
        MainActivity activity = open(launchWithoutSdk());
        EgretNativeAndroid egret = egret(activity);
        assertEquals(URL, egret.getUrl());
        // Preloaded resources go under the app's files directory, and the path keeps its trailing
        // slash.
        assertEquals(activity.getFilesDir() + "/preload/", egret.config.preloadPath);
        FrameLayout root = egret.getRootFrameLayout();
        assertEquals(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // The root holds exactly three children in drawing order: the splash ImageView, the mask
        // ImageView, then the ProgressBar.
        assertEquals(3, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof ImageView && root.getChildAt(1) instanceof ImageView
                && root.getChildAt(2) instanceof ProgressBar);
        // No dialog at all shows that the SDK login was skipped.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The events the game handles itself. */
    @Test
    public void gameEventsReachTheirTargets() throws Exception {
        MainActivity activity = open(launchWithoutSdk());
        EgretNativeAndroid egret = egret(activity);
        // startGame embeds this language file in jsonB64Map and loadJson returns it; both key it
        // by the file name with the dot replaced by an underscore, so en.json becomes en_json.
        GameRun.put(new File(GameRun.gameDir(activity), "resource/language"), "en.json", "{\"hi\":1}");

        call(egret, "changeView", "");
        // changeView removes the splash, the mask and the progress bar, leaving the container root
        // empty.
        assertEquals(0, egret.getRootFrameLayout().getChildCount());
        call(egret, "startGame", "");
        // last returns the payload of the newest external call to the named JS function;
        // startGame's payload is a JSON object of launch settings.
        JSONObject start = JSON.parseObject(last(egret, "startGame"));
        assertEquals(activity.getPackageName(), start.getString("packageName"));
        // en comes from the language file placed above and the phone's locale, with no saved
        // choice yet.
        assertEquals("en", start.getString("language"));
        assertEquals("1.1", start.getString("version")); // no update downloaded: the shipped versions
        assertEquals("http://127.0.0.1:18080", start.getString("loginServer"));
        assertEquals("local-login-key", start.getString("loginKey"));
        assertEquals("ppgame", start.getString("thirdChannel"));
        assertTrue(start.getJSONObject("jsonB64Map").containsKey("en_json"));
        assertTrue(start.getString("clientParams").contains("supportLang"));
        assertEquals(720, start.getJSONObject("screenSize").getIntValue("width"));

        call(egret, "loadJson", "en.json");
        assertEquals("{\"hi\":1}", JSON.parseObject(last(egret, "loadJsonCallBack")).getString("en_json"));
        call(egret, "labelCopy", "GIFT-1");
        assertEquals("GIFT-1", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        call(egret, "openURL", "http://127.0.0.1:18080/page/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/page/news", browser.getDataString());
        call(egret, "sendLog", "log-1");
        // sendLog is only visible through the IPUtil log tag, whose message ends with the sent
        // text.
        assertTrue(ShadowLog.getLogsForTag("IPUtil").stream().anyMatch(l -> l.msg.endsWith("log-1")));
        call(egret, "sendEmail", "");
        // sendEmail answers with an empty payload, and startTsGame below answers with an empty
        // JSON object.
        assertEquals("", last(egret, "sendEmailCallBack"));
        call(egret, "startTsGame", "");
        assertEquals("{}", last(egret, "startTsGame"));

        // The six events that follow must reach handlers that make no external call back, so the
        // count taken here must stay unchanged.
        int calls = egret.getExternalCalls().size();
        for (String empty : new String[]{"giveLike", "contact", "switchAccount", "userCenter", "showAd", "netError"}) {
            call(egret, empty, "{}");
        }
        assertEquals(calls, egret.getExternalCalls().size());

        // Raising the served base version above the installed 1 makes checkNativeVer ask for a
        // client upgrade in an alert.
        GameRun.put(updates, "base.version", "2");
        call(egret, "checkNativeVer", "");
        assertEquals(activity.getString(R.string.client_need_upgrade), message(Host.waitForDialog(AlertDialog.class)));

        // changeLanguage saves tw under defaultLanguage in sp_game, then restarts through
        // LaunchActivity and finishes this activity.
        call(egret, "changeLanguage", "tw");
        assertEquals("tw", activity.getSharedPreferences("sp_game", Context.MODE_PRIVATE).getString("defaultLanguage", ""));
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The events that go through the SDK. */
    @Test
    public void sdkGameEventsReachTheSdk() throws Exception {
        // With google as the pay channel and every order reported paid, both pay calls below end
        // with recorded orders.
        server.setPayChannels("google");
        server.setOrdersPaid(true);
        MainActivity activity = loginAndEnter();
        EgretNativeAndroid egret = egret(activity);

        call(egret, "report2Third", "{\"dataType\":1,\"serverID\":\"1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3}");
        // A role report with dataType 1 must produce these two events; the names are trimmed
        // before matching.
        Host.waitFor(() -> server.getEvents().stream().filter(e -> String.valueOf(e.get("event")).trim()
                .matches("start_game_succ|choose_profession_succ")).count() == 2);
        // peiNative joins shopIdPrefix and id into the goods id (com.shop. plus gem1 gives
        // com.shop.gem1) and passes the bare id to peiDone once paid.
        call(egret, "peiNative", "{\"id\":\"gem1\",\"shopIdPrefix\":\"com.shop.\"}");
        Host.waitFor(() -> "gem1".equals(last(egret, "peiDone")));
        assertEquals("com.shop.gem1", server.getOrders().get(0).get("cp_goods_id"));
        // pei passes itemId and cpOrderId through unchanged as cp_goods_id and cp_order_id.
        call(egret, "pei", "{\"itemId\":\"item1\",\"cpOrderId\":\"cp1\",\"userId\":\"r1\","
                + "\"characterInfo\":{\"characterName\":\"Hero\",\"serverId\":\"1\",\"serverName\":\"S1\"}}");
        Host.waitFor(() -> server.getOrders().stream().anyMatch(o -> "cp1".equals(o.get("cp_order_id")) && "item1".equals(o.get("cp_goods_id"))));

        // refresh clears the stored SDK user and restarts through LaunchActivity.
        call(egret, "refresh", "");
        assertNull(PreferenceUtil.getInstance().getUserInfo());
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back asks before quitting; OK finishes the activity. */
    @Test
    public void backKeyAsksBeforeQuitting() {
        MainActivity activity = open(launchWithoutSdk());
        // Both down and up are sent because an activity handles back on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = Host.waitForDialog(AlertDialog.class);
        assertEquals(activity.getString(R.string.confirm_quit_game), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted click handling so that the finish has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Activity results reach the SDK with their request code. */
    @Test
    public void activityResultsReachTheSdk() {
        MainActivity activity = open(launchWithoutSdk());
        // A one-element array lets the lambda write the request code it receives.
        int[] requestCode = {0};
        SDKManager.getInstance().setActivityResultListener((request, result, data) -> requestCode[0] = request);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // The code set here must come back unchanged through MainActivity to the SDK listener.
        activity.startActivityForResult(pick, 107);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // The listener is cleared right away because SDKManager is a shared singleton.
        SDKManager.getInstance().setActivityResultListener(null);
        assertEquals(107, requestCode[0]);
    }

    /** Init and login failures show an alert that only closes. */
    @Test
    public void sdkFailuresShowClosableAlerts() throws Exception {
        Intent intent = GameRun.launch();
        open(intent);
        Dialog login = Host.waitForDialog(ThreeLoginDialog.class);
        // Stopping the server after the dialog is showing but before the click makes the tourist
        // login fail.
        server.stop();
        touristLogin(login);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("login fail: "));
        // A null exit status means the OK button only closed the alert and did not end the
        // process.
        assertNull(Host.exitStatus(() -> LaunchActivityTest.click(alert, DialogInterface.BUTTON_POSITIVE)));
        assertFalse(alert.isShowing());

        // The second open runs while the server is still stopped, so SDK init fails and shows a
        // new alert titled Alert.
        open(intent);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != alert && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** No login-check server enters directly; test mode 4 opens the TS URL; webVer >= SDK_INT takes the WebView and its jsbind bridge. */
    @Test
    public void containerFollowsSettings() {
        Intent intent = GameRun.launch();
        SdkParams params = SdkParams.getInstance();
        // No login server and port 0 skip the login check, and test mode 4 makes the container
        // open the TS URL instead of the shipped one.
        params.setLoginServer(null);
        params.setLoginWebPort(0);
        params.setTestMode(4);
        String tsUrl = egret(open(intent)).getUrl();
        assertNotEquals(URL, tsUrl);
        assertFalse(tsUrl.isEmpty());

        intent = launchWithoutSdk();
        // A webVer equal to SDK_INT is enough to choose the WebView container over the native one.
        params.setWebVer(Build.VERSION.SDK_INT);
        params.setWebUrl("http://127.0.0.1:18080/game/web.html");
        MainActivity activity = open(intent);
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/game/web.html", shadowOf(web).getLastLoadedUrl());
        // The bridge is registered on the WebView under the name jsbind, which is the name the
        // page's scripts call.
        MainActivity.AndroidToJs jsbind = (MainActivity.AndroidToJs) shadowOf(web).getJavascriptInterface("jsbind");
        jsbind.changeView();
        assertEquals(0, web.getChildCount());
        jsbind.startGame();
        // startGame posts its script to the main looper, so the looper is idled before the script
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script has the form javascript:startGame('<payload>'), so removing the prefix and
        // the final two characters leaves the Base64 payload.
        String info = script.substring("javascript:startGame('".length(), script.length() - 2);
        JSONObject start = JSON.parseObject(new String(Base64.decode(info, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("en", start.getString("language"));
        assertEquals("1.1", start.getString("version")); // no update downloaded: the shipped versions
        assertEquals("http://127.0.0.1:18080", start.getString("loginServer"));

        // test mode 4 takes the native container on a web build too
        params.setTestMode(4);
        // The intent still carries the web settings, yet the URL matches the TS URL from the first
        // open.
        assertEquals(tsUrl, egret(open(intent)).getUrl());
    }

    /** A web build pays through the jsbind bridge; with no native container the success has no native reply. */
    @Test
    public void webGamePaysThroughTheBridge() throws Exception {
        server.setPayChannels("google");
        server.setOrdersPaid(true);
        Intent intent = GameRun.launch();
        SdkParams.getInstance().setWebVer(Build.VERSION.SDK_INT);
        MainActivity activity = open(intent);
        touristLogin(Host.waitForDialog(ThreeLoginDialog.class));
        // mGameWebView is read by reflection and becomes non-null only once the login check has
        // passed.
        Host.waitFor(() -> GameRun.field(activity, "mGameWebView") != null);
        WebView web = GameRun.field(activity, "mGameWebView");
        ((MainActivity.AndroidToJs) shadowOf(web).getJavascriptInterface("jsbind")).peiNative("{\"id\":\"gem1\"}");
        EvenDBHelper db = new EvenDBHelper(activity);
        // the saved order has left the local table: verified, and paySuccess has run in the same callback
        Host.waitFor(() -> PreferenceUtil.getInstance().getAllOrderID() != null
                && db.queryOrderList(db.getReadableDatabase(), PreferenceUtil.getInstance().getUserInfo().getAccid()).isEmpty());
    }
}
