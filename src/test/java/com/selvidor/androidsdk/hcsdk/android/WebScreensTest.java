package com.selvidor.androidsdk.hcsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.selvidor.androidsdk.R;
import com.selvidor.androidsdk.hcsdk.android.dialog.InputFeedBackDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.InterceptionDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectionFeedBackDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.WalletDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends ScreenTest {

    @Test
    public void ratingPopupSkipsWritesFeedbackOrRates() throws Exception {
        register("judy01", "secret1");
        // false leaves open the rating pop-up that follows this login, so the test can tap Skip on
        // it.
        loginAs("judy01", "secret1", false);
        SelectionFeedBackDialog ask = Host.waitForDialog(SelectionFeedBackDialog.class);
        click(ask, R.id.btn_hc_skip);
        assertFalse(ask.isShowing());

        // Skip closed the prompt, so it is opened again directly to reach the written-feedback
        // path.
        SelectionFeedBackDialog.onShowDialog();
        click(Host.waitForDialog(SelectionFeedBackDialog.class), R.id.btn_hc_feed_back);
        InputFeedBackDialog input = Host.waitForDialog(InputFeedBackDialog.class);
        click(input, R.id.btn_hc_submit);
        // An empty message is not sent: the form puts an error on the text field instead of
        // showing a toast.
        assertEquals(activity.getString(R.string.hc_feedback_error), ((EditText) input.findViewById(R.id.et_hc_feedback_msg)).getError());
        // 401 copies of 'x' is one over the 400 the counter allows; the counter still shows the
        // overrun, and submit rejects it with a toast.
        type(input, R.id.et_hc_feedback_msg, new String(new char[401]).replace('\0', 'x'));
        assertEquals("401/400", text(input, R.id.tv_hc_number));
        click(input, R.id.btn_hc_submit);
        assertToast(R.string.hc_feedback_leng_error);
        type(input, R.id.et_hc_feedback_msg, "Great game");
        // "Great game" is 10 characters, so the counter reads 10/400.
        assertEquals("10/400", text(input, R.id.tv_hc_number));
        click(input, R.id.btn_hc_submit);
        Host.waitFor(() -> !input.isShowing());
        assertToast(R.string.hc_feedback_succ);
        // The server records the written feedback with prefix 2, and the rate button's entry with
        // prefix 1, as the last check waits for.
        assertEquals("[2:Great game]", server.getFeedback().toString());

        SelectionFeedBackDialog.onShowDialog();
        SelectionFeedBackDialog rate = Host.waitForDialog(SelectionFeedBackDialog.class);
        click(rate, R.id.btn_hc_give_feedback);
        Host.waitFor(() -> !rate.isShowing());
        Host.waitFor(() -> server.getFeedback().contains("1:"));
    }

    @Test
    public void webViewPicksImageThroughActivityResult() throws Exception {
        WebViewDialog.onShowDialog("Help", "http://127.0.0.1:" + server.getPort() + "/page/help");
        WebViewDialog dialog = Host.waitForDialog(WebViewDialog.class);
        assertEquals("Help", text(dialog, R.id.tv_zd_title));
        // Showing the web view turns the activity to portrait; closing it later brings back
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        WebView web = dialog.findViewById(R.id.wv_zd_webview);
        List<Uri[]> uploads = new ArrayList<>();
        ValueCallback<Uri[]> upload = uploads::add;
        // true means the dialog handles the chooser itself. It starts a chooser for a result, and
        // the wrapped intent asks for images.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload, null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(107, picker.requestCode);
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File png = File.createTempFile("pick", ".png");
        // A real 64 by 48 PNG is written so the dialog has an image file to read and shrink.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Host.waitFor(() -> uploads.size() == 1);
        File compressed = new File(uploads.get(0)[0].getPath());
        // The callback gets one Uri, pointing to a new .jpg file, so the picked image is
        // recompressed before upload rather than passed on as it is.
        assertTrue(compressed.isFile() && compressed.getName().endsWith(".jpg"));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload, null);
        // A cancelled pick still answers the callback, with null. It does so at once, since the
        // size is checked without waiting.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, uploads.size());
        assertNull(uploads.get(1));
        // a picker that returns the image only as clip data
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload, null);
        // This result carries the image only in ClipData, with no data Uri, and the dialog must
        // still hand on a non-null array.
        Intent clip = new Intent();
        clip.setClipData(ClipData.newRawUri(null, Uri.fromFile(png)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, clip);
        Host.waitFor(() -> uploads.size() == 3 && uploads.get(2) != null);

        // Back closes the dialog when the page has no history to step back through.
        click(dialog, R.id.zd_webview_back);
        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // opened without an address: back steps back from a later page, then closes
        WebViewDialog.onShowDialog("Help", null);
        // With a null address, the page history is filled by hand. Two entries let the first back
        // go one page back and keep the dialog open; the second back, with nothing left, closes
        // it.
        WebViewDialog blank = Host.waitForDialog(WebViewDialog.class);
        WebView page = blank.findViewById(R.id.wv_zd_webview);
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://127.0.0.1:" + server.getPort() + "/page/help");
        click(blank, R.id.zd_webview_back);
        assertTrue(blank.isShowing());
        click(blank, R.id.zd_webview_back);
        assertFalse(blank.isShowing());
    }

    @Test
    public void webViewHandsOtherLinksToTheSystemAndStopsOnCertificateErrors() {
        WebViewDialog.onShowDialog("Help", "http://127.0.0.1:" + server.getPort() + "/page/help");
        WebView web = Host.waitForDialog(WebViewDialog.class).findViewById(R.id.wv_zd_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Non-web links are not loaded in the view. Returning true and starting an activity with
        // the same data hands them to the system.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here Robolectric throws ActivityNotFoundException for an intent no activity
        // resolves. The mailto link finds no app, and the dialog shows its error toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertToast(R.string.hc_announcement_error);

        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // A certificate error cancels the load rather than going on; the error argument may be
        // null here.
        client.onReceivedSslError(web, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void walletDialogOpensStoreAppElseWebPage() {
        WalletDialog.onShowDialog();
        WalletDialog wallet = Host.waitForDialog(WalletDialog.class);
        click(wallet, R.id.btn_hc_installation);
        // Activity checks are off, so any intent starts and the first tap opens the store app's
        // details link.
        assertEquals("market://details?id=com.reelriches.google", shadowOf(activity).getNextStartedActivity().getDataString());

        String page = "https://play.google.com/store/apps/details?id=com.reelriches.google";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // A browser is registered only for the web page. With checks on, the store link now fails
        // and the second tap falls back to the store's web address.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(wallet, R.id.btn_hc_installation);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void interceptionNoticeShowsOpenTimeAndDaysClock() {
        // 90061 seconds is 86400 + 3600 + 60 + 1, shown as 1 days 01:01 plus seconds. The second
        // value is the open time formatted into the date line.
        server.setInterception(90061, 1700000000L);
        click(activity.findViewById(R.id.initialize));
        InterceptionDialog notice = Host.waitForDialog(InterceptionDialog.class);
        assertEquals("Wed ,15 Nov 2023 06:13:20", text(notice, R.id.tv_hc_interception_data));
        // The seconds are left unchecked so a tick during the wait cannot fail the test.
        assertTrue(text(notice, R.id.tv_hc_interception_time).startsWith("Countdown:1 days 01:01:"));
        // The countdown runs on main-looper time: an hour of idling takes the hours from 01 to 00.
        idle(3600000);
        assertTrue(text(notice, R.id.tv_hc_interception_time).startsWith("Countdown:1 days 00:01:"));
        // closed before the end, the countdown stops
        notice.dismiss();
        // After dismiss a minute passes and the text stays at 00:01, so the ticks stop once the
        // dialog is closed.
        idle(60000);
        assertTrue(text(notice, R.id.tv_hc_interception_time).startsWith("Countdown:1 days 00:01:"));
    }
}
