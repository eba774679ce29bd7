package start;

import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.demo.DemoActivity;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Host;

/**
 * Starts the SDK demo as a user opens it: README's start command for the demo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

    @Test
    public void start() throws Exception {
        StandInServer server = Host.startServer();
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Host.waitFor keeps running the main looper until the init info is stored and fails after
        // 15 s, so the screen is never shown before initialisation has answered.
        Host.waitFor(() -> PreferenceUtil.getInstance().getSDKInitInfo() != null);
        Screen.show(activity, "demo");
        server.stop();
    }
}
