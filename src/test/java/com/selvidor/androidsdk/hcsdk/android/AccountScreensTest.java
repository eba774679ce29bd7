/*
 * Robolectric tests that drive the SDK's account screens from the user's side: the floating icon
 * and its panel, and the account menu's dialogs for password, email binding, recharge records,
 * gift codes and account cancellation. Each test registers and logs in a user with helpers
 * inherited from ScreenTest, types into dialog fields and clicks buttons, then waits through Host
 * for a dialog to close or the next one to open. It then checks both the server's account record
 * and what PreferenceUtil has stored. The float icon and panel live in windows added through the
 * activity's WindowManager, not in a dialog, so window() searches those windows to find them.
 */
package com.selvidor.androidsdk.hcsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.selvidor.androidsdk.R;
import com.selvidor.androidsdk.hcsdk.android.dialog.AccountCancelDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AccountMenuDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AnnouncementDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.BindEmailDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.GiftCenterDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.RechargeRecordDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.UnBindEmailDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.UpdateEmailDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.UpdatePwdDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.WebViewDialog;
import com.selvidor.androidsdk.hcsdk.android.view.FloatViewImpl;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ScreenTest {

    /** A view of the SDK's windows over the activity (float icon, panel), null when none has it. */
    private View window(int id) {
        // Walks each root view held by the shadowed window manager and returns the first match, so
        // if two windows hold the same id the earlier one wins.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        // Null means no SDK window holds the id, which the tests use to assert that the icon or
        // panel has been removed.
        return null;
    }

    private void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the coordinates
        // vary. The tests send down, move and up in sequence to act out a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private GridView openPanel() {
        // Clicking the portrait icon adds the panel window, and the grid is then looked up in that
        // new window, so this returns null if the click opened nothing.
        click(window(R.id.iv_hc_flot_portrait));
        return (GridView) window(R.id.gv_hc_user_function);
    }

    private Dialog menu(String entry) {
        // Opens the menu, picks a row by its visible label and requires the menu to close. The
        // dialog that row opened is taken as the most recently shown dialog, so callers check its
        // type themselves.
        AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
        AccountMenuDialog menu = Host.waitForDialog(AccountMenuDialog.class);
        pick(menu, R.id.lv_hc_account_menu, entry);
        assertFalse(menu.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clip is passed through as null, so a test can assert that nothing was copied.
        return clipboard.getText() == null ? null : clipboard.getText().toString();
    }

    @Test
    public void floatIconDragsSnapsAndOpensPanelEntries() throws Exception {
        // The notice is added before login so the panel's announcement entry has content to show.
        register("erin01", "secret1");
        server.addNotice(1, "Maintenance at noon", 0);
        loginAs("erin01", "secret1", true);
        ImageView icon = (ImageView) window(R.id.iv_hc_flot_portrait);
        View layout = (View) icon.getParent();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Dragging from x=10 to width-10 and releasing snaps the icon to the right edge: params.x
        // ends up beyond the screen width, while y keeps the 150 from the last move.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 100);
        touch(icon, MotionEvent.ACTION_MOVE, width - 10, 150);
        touch(icon, MotionEvent.ACTION_UP, width - 10, 150);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout.getLayoutParams();
        assertTrue(params.x > width);
        assertEquals(150, params.y);
        // After 2100 ms of idle time the icon is expected to show FIT_END on the right edge. On
        // the left edge the same wait gives FIT_START.
        idle(2100);
        assertEquals(ImageView.ScaleType.FIT_END, icon.getScaleType());
        touch(icon, MotionEvent.ACTION_DOWN, width - 10, 150);
        touch(icon, MotionEvent.ACTION_MOVE, 10, 150);
        touch(icon, MotionEvent.ACTION_UP, 10, 150);
        // The drag back to x=10 snaps the icon to the left edge at exactly x=0.
        assertEquals(0, ((WindowManager.LayoutParams) layout.getLayoutParams()).x);
        idle(2100);
        assertEquals(ImageView.ScaleType.FIT_START, icon.getScaleType());

        // Panel positions, as exercised here: 0 opens the account menu, 1 customer service, 2 the
        // fan page and 3 announcements. Dismissing the menu must also have removed the panel
        // window.
        openPanel().performItemClick(null, 0, 0);
        Host.waitForDialog(AccountMenuDialog.class).dismiss();
        assertNull(window(R.id.gv_hc_user_function));
        GridView panel = openPanel();
        // The announcement entry is clicked only after the notice list has loaded, otherwise there
        // would be nothing to show.
        Host.waitFor(() -> !Constants.noticeList.isEmpty());
        panel.performItemClick(null, 3, 3);
        Host.waitForDialog(AnnouncementDialog.class).dismiss();
        openPanel().performItemClick(null, 1, 1);
        WebViewDialog service = Host.waitForDialog(WebViewDialog.class);
        assertEquals("customer service", text(service, R.id.tv_zd_title));
        // The customer service page loads the URL taken from the stored user info, not from the
        // init info.
        assertEquals(PreferenceUtil.getInstance().getUserInfo().getCustomer_service(),
                shadowOf((WebView) service.findViewById(R.id.wv_zd_webview)).getLastLoadedUrl());
        service.dismiss();
        String fans = PreferenceUtil.getInstance().getSDKInitInfo().getFb_community();
        openPanel().performItemClick(null, 2, 2);
        WebViewDialog fanPage = Host.waitForDialog(WebViewDialog.class);
        assertEquals(fans, shadowOf((WebView) fanPage.findViewById(R.id.wv_zd_webview)).getLastLoadedUrl());
        fanPage.dismiss();
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebookApp);
        openPanel().performItemClick(null, 2, 2);
        assertEquals("fb://facewebmodal/f?href=" + fans, shadowOf(activity).getNextStartedActivity().getDataString());

        // Switching user clears the stored token to an empty string, removes the float icon and
        // goes back to the login chooser.
        click(openPanel().getRootView().findViewById(R.id.btn_hc_cut_user));
        Host.waitForDialog(ThreeLoginDialog.class);
        assertEquals("", PreferenceUtil.getInstance().getToken());
        assertNull(window(R.id.iv_hc_flot_portrait));

        // docked right from the start, the icon follows its first drag; no saved user, the panel opens
        FloatViewImpl floating = FloatViewImpl.getInstance(activity);
        floating.setInitXY(width, 150);
        floating.showFloat();
        idle(0);
        icon = (ImageView) window(R.id.iv_hc_flot_portrait);
        touch(icon, MotionEvent.ACTION_DOWN, width - 10, 150);
        // A 40-pixel drag, from width-10 to width-50, is not enough to pull the icon out of its
        // right-edge dock.
        touch(icon, MotionEvent.ACTION_MOVE, width - 50, 150);
        touch(icon, MotionEvent.ACTION_UP, width - 50, 150);
        assertTrue(((WindowManager.LayoutParams) ((View) icon.getParent()).getLayoutParams()).x > width);
        assertNull(PreferenceUtil.getInstance().getUserInfo());
        // With no stored user after the switch, the panel still lists four entries.
        assertEquals(4, openPanel().getAdapter().getCount());
    }

    @Test
    public void accountMenuChangesPasswordAndEmail() throws Exception {
        // A password change must reach both the server record and the locally saved
        // account-to-password map.
        register("fran01", "secret1");
        loginAs("fran01", "secret1", true);
        Dialog pwd = menu("update password");
        assertTrue(pwd instanceof UpdatePwdDialog);
        type(pwd, R.id.et_hc_oldpwd, "secret1");
        type(pwd, R.id.et_hc_newpwd, "newpwd1");
        type(pwd, R.id.et_hc_verifypwd, "newpwd1");
        click(pwd, R.id.btn_hc_findpwd);
        Host.waitFor(() -> !pwd.isShowing());
        assertEquals("newpwd1", server.account("fran01").get("password"));
        assertEquals("newpwd1", PreferenceUtil.getInstance().getAccountAndPassword().get("fran01"));

        Dialog bind = menu("bind email");
        assertTrue(bind instanceof BindEmailDialog);
        // The bind dialog hides its password field; only the email and the code are used.
        assertEquals(View.GONE, bind.findViewById(R.id.et_hc_pwd).getVisibility());
        type(bind, R.id.et_hc_email, "fran@mail.example");
        click(bind, R.id.btn_hc_get_code);
        // Seeing "59s" shows the countdown has started. A second click during the countdown must
        // not send a new code, which is checked by the unchanged code 200 ms later.
        Host.waitFor(() -> text(bind, R.id.btn_hc_get_code).equals("59s"));
        String code = server.lastEmailCode("fran@mail.example");
        click(bind, R.id.btn_hc_get_code);
        idle(200);
        assertEquals(code, server.lastEmailCode("fran@mail.example"));
        // After 60 more seconds the countdown is over and the button reads "Reacquire". The code
        // from the first send is still accepted afterwards.
        idle(60000);
        assertEquals("Reacquire", text(bind, R.id.btn_hc_get_code));
        type(bind, R.id.et_hc_code, code);
        click(bind, R.id.btn_hc_bindemail);
        Host.waitFor(() -> !bind.isShowing());
        assertEquals("fran@mail.example", server.account("fran01").get("email"));

        // Once an email is bound, the menu row's label gains the "(bound)" prefix and opens the
        // unbind dialog, prefilled with the bound address.
        Dialog unbind = menu("(bound)bind email");
        assertTrue(unbind instanceof UnBindEmailDialog);
        assertEquals("fran@mail.example", text(unbind, R.id.et_hc_email));
        click(unbind, R.id.btn_hc_get_code);
        Host.waitFor(() -> server.lastEmailCode("fran@mail.example") != null);
        type(unbind, R.id.et_hc_code, server.lastEmailCode("fran@mail.example"));
        type(unbind, R.id.et_hc_pwd, "newpwd1");
        // Unbinding needs the emailed code and the current password. On success the unbind dialog
        // closes and UpdateEmailDialog opens, and the new address is then saved both on the server
        // and in the stored user info.
        click(unbind, R.id.btn_hc_bindemail);
        UpdateEmailDialog update = Host.waitForDialog(UpdateEmailDialog.class);
        assertFalse(unbind.isShowing());
        type(update, R.id.et_hc_email, "fran2@mail.example");
        click(update, R.id.btn_hc_get_code);
        Host.waitFor(() -> server.lastEmailCode("fran2@mail.example") != null);
        type(update, R.id.et_hc_code, server.lastEmailCode("fran2@mail.example"));
        click(update, R.id.btn_hc_bindemail);
        Host.waitFor(() -> !update.isShowing());
        assertEquals("fran2@mail.example", server.account("fran01").get("email"));
        assertEquals("fran2@mail.example", PreferenceUtil.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void accountMenuShowsRecordsGiftsAndCancels() throws Exception {
        // register returns the token used for direct API calls. One paid google_pay order and a
        // balance of 500 coins are set before login, so each record list should hold exactly one
        // row.
        String token = register("gina01", "secret1");
        server.setOrdersPaid(true);
        api("/api/order/create", "token", token, "pay_code", "google_pay", "cp_goods_id", "gem_499", "cp_order_id", "c1");
        server.setCoins("gina01", 500);
        loginAs("gina01", "secret1", true);
        Dialog records = menu("recharge record");
        assertTrue(records instanceof RechargeRecordDialog);
        ListView payList = records.findViewById(R.id.lv_hc_record_list);
        ListView coinList = records.findViewById(R.id.lv_hc_pay_list);
        // Both list adapters are filled later, not when the dialog opens, so the test waits until
        // both exist before counting rows.
        Host.waitFor(() -> payList.getAdapter() != null && coinList.getAdapter() != null);
        assertEquals(1, payList.getAdapter().getCount());
        assertEquals(1, coinList.getAdapter().getCount());
        assertEquals("Balance: 500 coins", text(records, R.id.tv_hc_balance));
        // Back returns to the account menu. It is dismissed so that menu() can open a fresh one.
        click(records, R.id.ll_hc_back);
        Host.waitForDialog(AccountMenuDialog.class).dismiss();

        Dialog gifts = menu("Gift Pack Center");
        assertTrue(gifts instanceof GiftCenterDialog);
        // Copying on the promotion row first asks for a code in an AlertDialog with an EditText.
        // After confirming WELCOME, the button is disabled and the hint text ends with whatever
        // was put on the clipboard.
        click(gifts, R.id.btn_hc_promotion_copy);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("WELCOME");
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Host.waitFor(() -> !gifts.findViewById(R.id.btn_hc_promotion_copy).isEnabled());
        assertTrue(text(gifts, R.id.tv_hc_promotion_gift_hint).endsWith(clipboard()));
        click(gifts, R.id.ll_hc_back);
        Host.waitForDialog(AccountMenuDialog.class).dismiss();

        Dialog cancel = menu("account cancel");
        assertTrue(cancel instanceof AccountCancelDialog);
        type(cancel, R.id.et_hc_account, "gina01");
        type(cancel, R.id.et_hc_pwd, "secret1");
        click(cancel, R.id.btn_hc_cancel);
        // Cancellation takes a second confirmation in an alert. Afterwards the server account is
        // gone, the stored user is cleared and the float icon is removed.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Host.waitFor(() -> !cancel.isShowing());
        assertNull(server.account("gina01"));
        assertNull(PreferenceUtil.getInstance().getUserInfo());
        assertNull(window(R.id.iv_hc_flot_portrait));
    }

    @Test
    public void giftCenterRowsFollowEmailAndGifts() throws Exception {
        // A fresh account without an email shows the not-bound hint. Its positive-review copy
        // button leaves the clipboard empty, and its binding button leads to BindEmailDialog.
        String token = register("hank01", "secret1");
        loginAs("hank01", "secret1", true);
        GiftCenterDialog.onShowDialog();
        GiftCenterDialog gifts = Host.waitForDialog(GiftCenterDialog.class);
        Host.waitFor(() -> text(gifts, R.id.tv_hc_gift_hint).equals(activity.getString(R.string.hc_gift_no_bang)));
        assertEquals(activity.getString(R.string.hc_positive_gift_hint), text(gifts, R.id.tv_hc_positive_gift_hint));
        click(gifts, R.id.btn_hc_positive_copy);
        assertNull(clipboard());
        click(gifts, R.id.btn_hc_binding);
        Host.waitForDialog(BindEmailDialog.class).dismiss();

        // an email bound without the binding gift (changed, not bound): the row cannot be used
        api("/api/user/emailSend", "type", "1", "email", "hank@mail.example");
        api("/api/user/emailRebind", "token", token, "email", "hank@mail.example", "code", server.lastEmailCode("hank@mail.example"));
        loginAs("hank01", "secret1", true);
        GiftCenterDialog.onShowDialog();
        GiftCenterDialog noGift = Host.waitForDialog(GiftCenterDialog.class);
        Host.waitFor(() -> text(noGift, R.id.tv_hc_gift_hint).equals(activity.getString(R.string.hc_gift_no_gift)));
        // A changed email gives the no-gift hint and disables the binding button, even though an
        // email is now set.
        assertFalse(noGift.findViewById(R.id.btn_hc_binding).isEnabled());
        noGift.dismiss();

        // A rating post with empty content plus a real binding give the account both gifts. The
        // repeat login is then done with the third argument set to false.
        api("/api/operate/ratingPost", "token", token, "content", "", "type", "1");
        bindEmail(token, "hank2@mail.example");
        loginAs("hank01", "secret1", false);
        GiftCenterDialog.onShowDialog();
        GiftCenterDialog withGifts = Host.waitForDialog(GiftCenterDialog.class);
        Host.waitFor(() -> text(withGifts, R.id.tv_hc_gift_hint).equals(activity.getString(R.string.hc_gift_bang)));
        assertEquals(activity.getString(R.string.hc_comments_succ), text(withGifts, R.id.tv_hc_positive_gift_hint));
        String[] codes = new String[2];
        // The server's gift codes are sorted by event: event 1 goes to slot 0, which is copied by
        // the binding row, and any other event goes to slot 1, copied by the positive row.
        for (JsonElement gift : api("/api/operate/giftCode", "token", token).getAsJsonArray()) {
            codes[gift.getAsJsonObject().get("event").getAsInt() == 1 ? 0 : 1] = gift.getAsJsonObject().get("code").getAsString();
        }
        click(withGifts, R.id.btn_hc_binding);
        assertEquals(codes[0], clipboard());
        click(withGifts, R.id.btn_hc_positive_copy);
        assertEquals(codes[1], clipboard());
    }

    @Test
    public void accountDialogInputChecks() throws Exception {
        // The password checks fire in this order. Empty fields give the verify hint. "new12" has 5
        // characters and gets the length hint, while "new123" has 6 and passes. Mismatched copies
        // get the differ hint. A wrong old password reaches the server and its message is shown,
        // leaving the stored password unchanged.
        register("ivan01", "secret1");
        loginAs("ivan01", "secret1", true);
        Dialog pwd = menu("update password");
        click(pwd, R.id.btn_hc_findpwd);
        assertToast(R.string.hc_pwd_verify_hint);
        type(pwd, R.id.et_hc_oldpwd, "secret1");
        type(pwd, R.id.et_hc_newpwd, "new12");
        click(pwd, R.id.btn_hc_findpwd);
        assertToast(R.string.hc_pwd_length_hint);
        type(pwd, R.id.et_hc_newpwd, "new123");
        type(pwd, R.id.et_hc_verifypwd, "new124");
        click(pwd, R.id.btn_hc_findpwd);
        assertToast(R.string.hc_pwd_differ_hint);
        type(pwd, R.id.et_hc_oldpwd, "secret2");
        type(pwd, R.id.et_hc_verifypwd, "new123");
        click(pwd, R.id.btn_hc_findpwd);
        assertToast("wrong password");
        assertEquals("secret1", server.account("ivan01").get("password"));
        pwd.dismiss();

        Dialog bind = menu("bind email");
        type(bind, R.id.et_hc_email, "ivan@mail.example");
        // Binding without a code stops at a local hint. A code the server never issued is rejected
        // with the server's message, and no email is saved.
        click(bind, R.id.btn_hc_bindemail);
        assertToast(R.string.hc_code_verify_hint);
        type(bind, R.id.et_hc_code, "000000");
        click(bind, R.id.btn_hc_bindemail);
        assertToast("wrong email code");
        assertNull(server.account("ivan01").get("email"));
    }
}
