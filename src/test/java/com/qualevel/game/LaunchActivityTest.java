/*
 * Robolectric tests of the launch flow. Each test starts a StandInServer through Host.startServer,
 * which serves a fresh temp folder. It writes version files and zips into that folder, starts
 * LaunchActivity, and checks what is downloaded, unpacked or shown. Success shows up as
 * MainActivity being the next started activity. A failure shows up as an alert whose negative
 * button must give exit status 0 through Host.exitStatus. The launch work does not finish
 * synchronously, so the tests poll with Host.waitFor.
 */
package com.qualevel.game;

import static com.qualevel.game.GameRun.URL;
import static com.qualevel.game.GameRun.put;
import static com.qualevel.game.GameRun.putZip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.qualevel.game.utils.ReadUtil;
import com.qualevel.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private StandInServer server;
    private File updates;

    @Before
    public void setUp() throws Exception {
        // A new temp folder for each test, so files written for one test never reach another
        // test's server.
        updates = Files.createTempDirectory("update").toFile();
        server = Host.startServer(Host.GAME_PORT, updates);
    }

    @After
    public void tearDown() {
        // Frees Host.GAME_PORT so the next test can start its server on it.
        server.stop();
    }

    private static LaunchActivity launch() {
        // setup() runs create, start and resume, which starts the launch work.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private static AlertDialog waitForAlert() {
        // Waits for an alert that is showing; an earlier alert that a click has dismissed can
        // still be the latest one, so isShowing is checked too.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Quits at the alert the launch stops at and returns its message. */
    private static String quitAlertMessage() {
        AlertDialog alert = waitForAlert();
        // The negative button is the quit choice, and quitting must end the run with exit status
        // 0.
        assertEquals(Integer.valueOf(0), Host.exitStatus(() -> click(alert, DialogInterface.BUTTON_NEGATIVE)));
        return shadowOf(alert).getMessage().toString();
    }

    /** Clicks a dialog button; its listener runs from the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the queued main-looper tasks so the button's listener, and anything it posts,
        // finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A newer base on the server brings base.zip and all.zip, then the game opens. */
    @Test
    public void launchUpdatesResourcesThenOpensGame() throws Exception {
        put(updates, "base.version", "2");
        put(updates, "resource.version", "3");
        // putZip returns each zip's byte size, and size.json lists these sizes under the keys base
        // and all.
        int base = putZip(updates, "base.zip", "base.version", "2");
        int all = putZip(updates, "all.zip", "resource.version", "3", "resource/language/en.json", "{}");
        put(updates, "size.json", "{\"base\":" + base + ",\"all\":" + all + "}");

        LaunchActivity activity = launch();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        String preload = game.getStringExtra("preloadPath");
        // The preload path is the files folder plus "preload/", with a trailing slash.
        assertEquals(activity.getFilesDir() + "/preload/", preload);
        // The progress text stands at 100% once the update has finished.
        assertEquals("updating : 100%", ((TextView) activity.findViewById(R.id.launch_message)).getText().toString());
        assertTrue(activity.isFinishing());
        // the game's readers find what the update wrote
        assertEquals("2.3", ReadUtil.getVersion(activity, preload, URL));
        // The en.json entry of all.zip shows up under the key en_json.
        assertTrue(ReadUtil.readJsonToBase64(preload, URL).containsKey("en_json"));
    }

    /** Equal versions download nothing; a newer resource takes the patch upgrade.json names; a missing version file or no server quits. */
    @Test
    public void updateFollowsVersionFiles() throws Exception {
        put(updates, "base.version", "1");
        put(updates, "resource.version", "1");
        int base = putZip(updates, "base.zip", "base.txt", "b");
        int all = putZip(updates, "all.zip", "all.txt", "a");
        int patch = putZip(updates, "patch1.zip", "resource.version", "2", "patch.txt", "p");
        put(updates, "size.json", "{\"base\":" + base + ",\"all\":" + all + ",\"1\":" + patch + "}");
        put(updates, "upgrade.json", "{\"1\":\"patch1.zip\"}");
        File dir = GameRun.gameDir(RuntimeEnvironment.getApplication());

        // With both server versions at 1, nothing is downloaded, so neither zip's text file
        // appears in the game folder.
        GameRun.launch();
        assertFalse(new File(dir, "base.txt").exists() || new File(dir, "all.txt").exists());

        // Raising resource.version to 2 makes the launch take patch1.zip, which upgrade.json names
        // for key 1, instead of all.zip. The patch's own resource.version of 2 lands in the game
        // folder.
        put(updates, "resource.version", "2");
        GameRun.launch();
        assertTrue(new File(dir, "patch.txt").exists());
        assertFalse(new File(dir, "all.txt").exists());
        assertEquals("2", ReadUtil.readTxtWithoutLn(dir + "/resource.version"));

        // a newer base whose zip is missing or broken stops at the quit alert
        put(updates, "base.version", "2");
        new File(updates, "base.zip").delete();
        launch();
        assertEquals("Download Base Zip Fail, Please Check Network！", quitAlertMessage());
        // putCutZip keeps only the 30-byte local header, the entry name and two data bytes, so
        // unpacking fails the same way a missing zip does.
        GameRun.putCutZip(updates, "base.zip");
        launch();
        assertEquals("Download Base Zip Fail, Please Check Network！", quitAlertMessage());

        // Without resource.version on the server, the launch stops with a message that names that
        // file.
        new File(updates, "resource.version").delete();
        LaunchActivity activity = launch();
        AlertDialog alert = waitForAlert();
        assertEquals("Server resource.version is Not Exist", shadowOf(alert).getMessage().toString());
        assertEquals(Integer.valueOf(0), Host.exitStatus(() -> click(alert, DialogInterface.BUTTON_NEGATIVE)));
        assertTrue(activity.isFinishing());

        // With the server stopped, the first read fails, and the alert reports that the upgrade
        // config could not be read.
        server.stop();
        launch();
        assertEquals("Read Upgrade Config File Fail, Please Check Network！", shadowOf(waitForAlert()).getMessage().toString());
    }

    /** A refused permission offers retry or quit; retry after allowing goes on to the game. */
    @Test
    public void refusedPermissionOffersRetryOrQuit() throws Exception {
        put(updates, "base.version", "1");
        put(updates, "resource.version", "1");
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // READ_PHONE_STATE is refused, so the launch's own permission check fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);

        LaunchActivity activity = launch();
        // 100 is the request code the launch uses, and the results fed in below carry the same
        // code.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, permissions, denied);
        AlertDialog quit = waitForAlert();
        // Quitting from the first alert must end with exit status 0.
        assertEquals(Integer.valueOf(0), Host.exitStatus(() -> click(quit, DialogInterface.BUTTON_NEGATIVE)));

        // an interrupted request, with no results, counts as refused
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        AlertDialog retry = waitForAlert();
        // Granting before Retry lets the repeated permission check pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        click(retry, DialogInterface.BUTTON_POSITIVE);
        // the permission requests were started too; the game follows them
        Host.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so every poll looks at the
            // next started activity until MainActivity turns up.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    /** The expansion file on external storage is unpacked into the preload folder once, then removed. */
    @Test
    public void obbIsUnpackedBeforeTheUpdate() throws Exception {
        put(updates, "base.version", "1");
        put(updates, "resource.version", "1");
        // Mounts external storage so that getObbDir below resolves to a folder the test can write
        // to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("storage");
        File obbDir = RuntimeEnvironment.getApplication().getObbDir();
        obbDir.mkdirs();
        File preload = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload");
        // a broken archive gets no completion marker and is kept for the next launch
        GameRun.putCutZip(obbDir, "main.1.com.qualevel.game.obb");
        GameRun.launch();
        assertFalse(new File(preload, "main.1.com.qualevel.game.obb.done").exists());
        assertTrue(new File(obbDir, "main.1.com.qualevel.game.obb").exists());
        // A valid archive replaces the cut one under the same name.
        putZip(obbDir, "main.1.com.qualevel.game.obb", "obb/data.txt", "d");

        LaunchActivity activity = launch();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Entries unpack relative to the preload folder, so obb/data.txt lands at
        // preload/obb/data.txt.
        assertTrue(new File(preload, "obb/data.txt").exists());
        assertTrue(new File(preload, "main.1.com.qualevel.game.obb.done").exists());
        assertFalse(new File(obbDir, "main.1.com.qualevel.game.obb").exists());
    }
}
