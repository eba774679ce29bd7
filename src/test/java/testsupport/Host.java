package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.hcsdk.framework.OkHttpUtils;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the user allows the permissions the apps ask for, the stand-in server
 * runs on this machine with the SDK's client pointed at it, and work that finishes on other
 * threads is waited for by running the main looper.
 */
public final class Host {
    /**
     * The port the shipped game settings name for the login check and the update files.
     */
    public static final int GAME_PORT = 18080;

    private Host() {
    }

    /**
     * The server on any free port; enough for the SDK, whose client is redirected.
     */
    public static StandInServer startServer() throws Exception {
        return startServer(0);
    }

    public static StandInServer startServer(int port) throws Exception {
        return startServer(port, Files.createTempDirectory("update").toFile());
    }

    /**
     * The server with its update files served from the given folder.
     */
    public static StandInServer startServer(int port, File updateDir) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_PHONE_STATE);
        // a tap of the previous test may be less than a second ago: the double-tap guard forgets it
        ButtonClickUtils.isFastClick(0);
        StandInServer server = StandInServer.start(port, updateDir);
        OkHttpUtils.initClient(server.client());
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the newest dialog is of the given class and showing, and returns it.
     */
    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * A view of a dialog by its resource name, as the SDK looks them up.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String idName) {
        return (T) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
    }

    /**
     * Thrown in place of ending the JVM while {@link #exitStatus} runs.
     */
    public static final class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /**
     * Runs the action and returns the status it passed to System.exit, or null when it did not
     * end the app.
     */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
