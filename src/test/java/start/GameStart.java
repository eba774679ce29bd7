package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualevel.game.LaunchActivity;
import com.qualevel.game.MainActivity;
import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import testsupport.Host;

/**
 * Starts the game as a user opens it: README's start command for the game. The update server
 * offers the versions the game ships, LaunchActivity runs through the update to MainActivity,
 * which shows the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GameStart {

    @Test
    public void start() throws Exception {
        File update = Files.createTempDirectory("update").toFile();
        Files.write(new File(update, "base.version").toPath(), "1".getBytes());
        Files.write(new File(update, "resource.version").toPath(), "1".getBytes());
        StandInServer server = Host.startServer(Host.GAME_PORT, update);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Screen.show(launch, "game-launch");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.waitForDialog(ThreeLoginDialog.class);
        Screen.show(main, "game");
        server.stop();
    }
}
