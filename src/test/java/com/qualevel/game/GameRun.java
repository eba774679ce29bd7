package com.qualevel.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.qualevel.game.utils.ReadUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.Host;

/**
 * The game's side of the host in tests: update files on the stand-in server, the launch as the
 * user starts it, and what the game's JS side sees of the Egret container.
 */
final class GameRun {
    /** The game URL of the shipped settings. */
    static final String URL = "http://127.0.0.1:18080/game/index.html";

    private GameRun() {
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void put(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a zip of name/text pairs and returns its size. */
    static int putZip(File dir, String name, String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        Files.write(new File(dir, name).toPath(), bytes.toByteArray());
        return bytes.size();
    }

    /** Writes a zip whose only entry is cut inside its data, as a broken download leaves it. */
    static void putCutZip(File dir, String name) throws Exception {
        putZip(dir, name, "cut.txt", "data");
        File zip = new File(dir, name);
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 30 + "cut.txt".length() + 2));
    }

    /** The folder the game's readers use for the shipped game URL. */
    static File gameDir(Context context) {
        return new File(context.getFilesDir(), "preload/" + ReadUtil.getFileDirByUrl(URL));
    }

    /** Starts LaunchActivity and returns the intent it opens the game with. */
    static Intent launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static EgretNativeAndroid egret(MainActivity activity) {
        return field(activity, "mNativeAndroid");
    }

    /** The game's JS side calling an interface the app registered. */
    static void call(EgretNativeAndroid egret, String name, String arg) {
        egret.getExternalInterface(name).callback(arg);
    }

    /** The value of the app's last call of name towards the game, or null. */
    static String last(EgretNativeAndroid egret, String name) {
        String value = null;
        for (String[] call : egret.getExternalCalls()) {
            if (call[0].equals(name)) {
                value = call[1];
            }
        }
        return value;
    }
}
