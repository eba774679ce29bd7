package com.selvidor.androidsdk.hcsdk.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.demo.DemoActivity;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectionFeedBackDialog;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.Host;

/**
 * The demo started as a user starts it, with the SDK initialised against the stand-in server,
 * and the few moves every screen test makes.
 */
public abstract class ScreenTest {
    protected StandInServer server;
    protected ActivityController<DemoActivity> controller;
    protected DemoActivity activity;

    @Before
    public void startDemo() throws Exception {
        server = Host.startServer();
        server.clearNotices();
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        activity = controller.get();
        Host.waitFor(() -> PreferenceUtil.getInstance().getSDKInitInfo() != null);
    }

    @After
    public void stopDemo() {
        controller.destroy();
        server.stop();
    }

    /** Lets time pass on the main looper. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A tap. The SDK ignores a second tap on the same view id within 1 s of wall time; the guard is
     * first told of a tap on no view, standing for the pause a person makes between screens.
     */
    protected static void click(View view) {
        ButtonClickUtils.isFastClick(View.NO_ID);
        view.performClick();
        idle(0);
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected void assertToast(int stringId) {
        assertToast(activity.getString(stringId));
    }

    protected static void assertToast(String text) {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the entry with this name in a list of login types or menu entries, once loaded. */
    protected static void pick(Dialog dialog, int listId, String name) {
        AdapterView<?> list = dialog.findViewById(listId);
        Host.waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TherrLoginTypeInfo) list.getAdapter().getItem(i)).getLogin_type_name())) {
                list.performItemClick(null, i, i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** A request to the stand-in server as the SDK makes it; returns the answer's data. */
    protected JsonElement api(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + path).post(form.build()).build();
        try (Response response = server.client().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
            return answer.get("data");
        }
    }

    /** An account made on the server beforehand; returns its session token. */
    protected String register(String account, String password) throws IOException {
        return api("/api/user/register", "account", account, "password", password).getAsJsonObject().get("token").getAsString();
    }

    /** An email bound on the server beforehand (binding gift included). */
    protected void bindEmail(String token, String email) throws IOException {
        api("/api/user/emailSend", "type", "4", "email", email);
        api("/api/user/emailBind", "token", token, "email", email, "code", server.lastEmailCode(email), "password", "");
    }

    /**
     * Logs in with a password through the SDK's login manager, as the account screen does. A
     * user who has logged in before and not rated yet is then asked to rate; that pop-up is
     * closed here.
     */
    protected static void loginAs(String account, String password, boolean ratingPopup) {
        SDKHelper.quickLogout();
        SDKManager.getInstance().getLoginManager().loginByPassword(account, password, userInfo -> {
        });
        Host.waitFor(() -> !PreferenceUtil.getInstance().getToken().isEmpty());
        if (ratingPopup) {
            Host.waitForDialog(SelectionFeedBackDialog.class).dismiss();
        }
    }
}
