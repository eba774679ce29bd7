/*
 * Robolectric tests of SdkFactory cover how it picks the game language and how startGame reacts
 * when the login check fails. Each case builds a fresh factory on a new bare Activity with the
 * shared SdkParams singleton, so settings made on params reach that factory and carry over between
 * cases in the same test. startGameUntilAlert sets params, calls startGame with a session the
 * check cannot accept, and waits for the alert that results.
 */
package com.qualevel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.qualevel.game.R;
import com.qualevel.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SdkFactoryTest {

    private static SdkFactory factory() {
        return new SdkFactory(Robolectric.buildActivity(Activity.class).setup().get(), null, SdkParams.getInstance());
    }

    private static String languageOnPhoneIn(String locale) {
        // Changing qualifiers sets the phone locale before the new factory reads it.
        RuntimeEnvironment.setQualifiers(locale);
        return factory().getLanguage();
    }

    /** A saved choice wins; else the first supportLang the phone's language starts with, zh taking tw; else the game language. */
    @Test
    public void languageComesFromChoiceThenPhoneThenSettings() {
        SdkParams params = SdkParams.getInstance();
        params.setGameLanguage("th");
        params.setClientParams(JSON.parseObject("{\"supportLang\":[{\"lang\":\"en\"},{\"lang\":\"tw\"}]}"));
        assertEquals("en", languageOnPhoneIn("en"));
        // zh has no supportLang entry of its own and maps to tw; fr matches no entry and falls
        // back to the game language th.
        assertEquals("tw", languageOnPhoneIn("zh"));
        assertEquals("th", languageOnPhoneIn("fr"));
        // The saved choice then outranks the phone's en, even though ko is not in supportLang.
        factory().changeLanguage("ko");
        assertEquals("ko", languageOnPhoneIn("en"));
    }

    private static AlertDialog startGameUntilAlert(int loginWebPort) {
        return startGameUntilAlert("http://127.0.0.1", loginWebPort);
    }

    private static AlertDialog startGameUntilAlert(String loginServer, int loginWebPort) {
        SdkParams params = SdkParams.getInstance();
        // Test mode 0 with a login server set makes startGame run the login check against that
        // server.
        params.setTestMode(0);
        params.setLoginServer(loginServer);
        params.setLoginWebPort(loginWebPort);
        SdkFactory.initSdkName();
        HashMap<String, String> login = new HashMap<>();
        login.put("uid", "100001");
        // The server rejects this token, so the check can only fail.
        login.put("sessionToken", "not-a-session");
        factory().startGame(login);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A refused login check shows the server's msg and OK ends the app; no answer or a reply that is not JSON shows check_network. */
    @Test
    public void failedLoginCheckEndsTheApp() throws Exception {
        StandInServer server = Host.startServer();
        AlertDialog refused = startGameUntilAlert(server.getPort());
        server.stop();
        assertEquals("login check failed: invalid uid or session token", shadowOf(refused).getMessage().toString());
        // Exit status 0 shows that OK on the refused alert ends the app.
        assertEquals(Integer.valueOf(0), Host.exitStatus(() -> {
            refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));

        int closedPort;
        // Binding port 0 and closing the socket gives a port with most likely no listener, which
        // stands for a server that does not answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AlertDialog noAnswer = startGameUntilAlert(closedPort);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network), shadowOf(noAnswer).getMessage().toString());

        noAnswer.dismiss();
        File pages = Files.createTempDirectory("pages").toFile();
        // The served page is HTML named after the check endpoint, so the check gets a reply that
        // is not JSON.
        Files.write(new File(pages, "loginchecknative").toPath(), "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        StandInServer proxy = Host.startServer(0, pages);
        // Here the login server string carries the proxy's port and path, and port -1 is passed
        // instead of a separate port.
        AlertDialog notJson = startGameUntilAlert("http://127.0.0.1:" + proxy.getPort() + "/update", -1);
        proxy.stop();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network), shadowOf(notJson).getMessage().toString());
    }
}
