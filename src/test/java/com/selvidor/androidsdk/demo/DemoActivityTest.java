package com.selvidor.androidsdk.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.qualevel.standin.StandInServer;
import com.selvidor.androidsdk.R;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginThroughTouristUploadsRole() {
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup();
        DemoActivity activity = controller.get();
        assertTrue(((TextView) activity.findViewById(R.id.text)).getText().toString().contains("uuid"));
        activity.findViewById(R.id.login).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThreeLoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier("rl_hc_tourist", "id", activity.getPackageName())).performClick();
        Host.waitFor(() -> server.getEvents().stream().anyMatch(e -> "playerInfoUpload".equals(e.get("event"))));
    }

    @Test
    public void exitConfirmationEndsApp() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        Host.waitFor(() -> com.selvidor.androidsdk.hcsdk.util.PreferenceUtil.getInstance().getSDKInitInfo() != null);
        activity.findViewById(R.id.exit).performClick();
        Dialog dialog = Host.waitForDialog(com.selvidor.androidsdk.hcsdk.android.dialog.AlertDialog.class);
        Integer status = Host.exitStatus(() -> Host.view(dialog, "hc_alert_confirm").performClick());
        org.junit.Assert.assertEquals(Integer.valueOf(0), status);
        assertTrue(activity.isFinishing());
    }
}
