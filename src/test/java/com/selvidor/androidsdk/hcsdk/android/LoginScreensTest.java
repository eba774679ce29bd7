/*
 * Robolectric tests for the SDK's login flow: the three-way login chooser, account login with
 * saved credentials, registration with its account screenshot, password recovery by email code,
 * and account cancellation, each with its input checks. openLogin logs out through SDKHelper and
 * calls login again, so every step starts from a new ThreeLoginDialog. lastLogin reads the newest
 * entry in the server's login log, whose prefix ("facebook:", "visitor:", "token:", "account:",
 * "register:") shows which path signed the user in. Tests move between screens by clicking, wait
 * through Host for the next dialog, and assert that the previous one has closed.
 */
package com.selvidor.androidsdk.hcsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvidor.androidsdk.R;
import com.selvidor.androidsdk.hcsdk.SDKHelper;
import com.selvidor.androidsdk.hcsdk.android.dialog.AccountCancelDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.AccountLoginDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.FindPwdDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.RegisterDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.ScreenshotDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.SelectionFeedBackDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.ThreeLoginDialog;
import com.selvidor.androidsdk.hcsdk.android.dialog.WebViewDialog;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreenTest {
    /**
     * Visible label of the chooser's Facebook row, matched by pick.
     */
    private static final String FACEBOOK = "Sign in with Facebook";

    private ThreeLoginDialog openLogin() {
        // Each call starts with a logout, so a test can reopen the chooser after an earlier login
        // has finished.
        SDKHelper.quickLogout();
        SDKHelper.login();
        return Host.waitForDialog(ThreeLoginDialog.class);
    }

    private AccountLoginDialog openAccountLogin() {
        click(openLogin(), R.id.rl_hc_jodo);
        return Host.waitForDialog(AccountLoginDialog.class);
    }

    private String lastLogin() {
        List<String> logins = server.getLogins();
        // Throws if no login has been recorded. Callers first wait for the dialog to close, so at
        // least one entry exists.
        return logins.get(logins.size() - 1);
    }

    @Test
    public void threeLoginOffersTouristFacebookSavedTokenAndAccount() {
        ThreeLoginDialog dialog = openLogin();
        pick(dialog, R.id.lv_hc_threetitle, FACEBOOK);
        // The chooser's list holds the Facebook row and nothing else.
        assertEquals(1, ((ListView) dialog.findViewById(R.id.lv_hc_threetitle)).getAdapter().getCount());
        Host.waitFor(() -> !dialog.isShowing());
        // Removes the "facebook:" prefix, leaving the account name, which is expected to start
        // with fb_.
        String facebookAccount = lastLogin().substring("facebook:".length());
        assertTrue(facebookAccount.startsWith("fb_"));

        Dialog tourist = openLogin();
        click(tourist, R.id.rl_hc_tourist);
        Host.waitFor(() -> !tourist.isShowing());
        assertTrue(lastLogin().startsWith("visitor:"));

        // ignore_fb_auth = 1: the SDK session saved by the Facebook login is used, no Facebook SDK
        server.setSetting("ignore_fb_auth", 1);
        // Clicking the activity's initialize button fetches the changed setting again. The test
        // waits until the stored init info shows the flag before it relies on it.
        click(activity.findViewById(R.id.initialize));
        Host.waitFor(() -> PreferenceUtil.getInstance().getSDKInitInfo().getIgnore_fb_auth() == 1);
        Dialog saved = openLogin();
        pick(saved, R.id.lv_hc_threetitle, FACEBOOK);
        // With the flag set, the Facebook row signs in with the saved session token, so the log
        // entry is "token:" followed by the same account name as before.
        Host.waitFor(() -> lastLogin().equals("token:" + facebookAccount));
        Host.waitFor(() -> !saved.isShowing());
        Host.waitForDialog(SelectionFeedBackDialog.class).dismiss(); // a repeat login asks for a rating
        assertEquals(facebookAccount, PreferenceUtil.getInstance().getUserInfo().getAccount());

        Dialog three = openLogin();
        click(three, R.id.rl_hc_jodo);
        Host.waitForDialog(AccountLoginDialog.class);
        // The account-login row replaces the chooser rather than stacking on it.
        assertFalse(three.isShowing());
    }

    @Test
    public void accountLoginPrefillsSavedAccountsAndLinksToItsScreens() throws Exception {
        register("alice1", "secret11");
        register("bobby2", "secret22");
        PreferenceUtil.getInstance().saveAccountAndPassword("alice1", "secret11");
        PreferenceUtil.getInstance().saveAccountAndPassword("bobby2", "secret22");
        AccountLoginDialog dialog = openAccountLogin();
        String shown = text(dialog, R.id.et_hc_account);
        // Either saved account may be the one prefilled, so the password is checked against
        // whichever account is shown.
        assertEquals(shown.equals("alice1") ? "secret11" : "secret22", text(dialog, R.id.et_hc_pwd));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_hc_pwd_close).getVisibility());

        // Clearing the password hides its clear icon. Clearing the account reveals the pull-down
        // for saved accounts.
        click(dialog, R.id.iv_hc_pwd_close);
        assertEquals("", text(dialog, R.id.et_hc_pwd));
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_hc_pwd_close).getVisibility());
        click(dialog, R.id.iv_hc_account_close);
        assertEquals("", text(dialog, R.id.et_hc_account));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_hc_account_pull).getVisibility());
        click(dialog, R.id.iv_hc_account_pull);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView accounts = (ListView) popup.getContentView();
        assertEquals(2, accounts.getCount());
        // Picks the saved account that was not prefilled. Selecting it closes the popup and fills
        // in that account's own password.
        int other = accounts.getItemAtPosition(0).equals(shown) ? 1 : 0;
        accounts.performItemClick(null, other, other);
        assertFalse(popup.isShowing());
        String picked = (String) accounts.getItemAtPosition(other);
        assertEquals(picked.equals("alice1") ? "secret11" : "secret22", text(dialog, R.id.et_hc_pwd));
        click(dialog, R.id.btn_hc_login);
        Host.waitFor(() -> !dialog.isShowing());
        assertEquals("account:" + picked, lastLogin());
        Host.waitForDialog(SelectionFeedBackDialog.class).dismiss(); // a repeat login asks for a rating

        AccountLoginDialog login = openAccountLogin();
        // Each link opens its screen and closes the login dialog. Back on that screen opens a new
        // AccountLoginDialog, which is reassigned to login for the next step. A final back from
        // login returns to the chooser.
        int[] links = {R.id.tv_hc_fast_register, R.id.tv_hc_find_pwd, R.id.tv_hc_cancel};
        Class<?>[] screens = {RegisterDialog.class, FindPwdDialog.class, AccountCancelDialog.class};
        for (int i = 0; i < links.length; i++) {
            click(login, links[i]);
            Dialog screen = Host.waitForDialog(screens[i].asSubclass(Dialog.class));
            assertFalse(login.isShowing());
            click(screen, R.id.ll_hc_back);
            login = Host.waitForDialog(AccountLoginDialog.class);
        }
        click(login, R.id.ll_hc_back);
        Host.waitForDialog(ThreeLoginDialog.class);
    }

    @Test
    public void registerShowsNewAccountScreenshotAndLogsIn() {
        click(openAccountLogin(), R.id.tv_hc_fast_register);
        RegisterDialog register = Host.waitForDialog(RegisterDialog.class);
        // The privacy link shows the terms page at the init info's tos_url, and the web view's
        // back button closes it.
        click(register, R.id.tv_hc_privacy);
        WebViewDialog terms = Host.waitForDialog(WebViewDialog.class);
        assertEquals(activity.getString(R.string.hc_agreement_title), text(terms, R.id.tv_zd_title));
        assertEquals(PreferenceUtil.getInstance().getSDKInitInfo().getTos_url(),
                shadowOf((WebView) terms.findViewById(R.id.wv_zd_webview)).getLastLoadedUrl());
        click(terms, R.id.zd_webview_back);
        assertFalse(terms.isShowing());

        type(register, R.id.et_hc_account, "newbie");
        type(register, R.id.et_hc_pwd, "secret9");
        // This toggle must be set before registering. Without it the manual hint is shown instead
        // (see the input-check test).
        click(register, R.id.iv_hc_manual);
        click(register, R.id.btn_hc_register);
        ScreenshotDialog shot = Host.waitForDialog(ScreenshotDialog.class);
        assertEquals("Account: newbie", text(shot, R.id.tv_hc_account));
        assertEquals("secret9", PreferenceUtil.getInstance().getAccountAndPassword().get("newbie"));
        assertEquals("newbie", PreferenceUtil.getInstance().getUserInfo().getAccount());
        assertEquals("register:newbie", lastLogin());
        // The account screenshot is written as account_newbie.png under the app's external
        // pictures directory. It appears later, so the test waits for the file.
        Host.waitFor(() -> new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_newbie.png").isFile());
        click(shot, R.id.btn_hc_ok);
        assertFalse(shot.isShowing());
    }

    @Test
    public void findPasswordWithEmailCodeAndCountdown() throws Exception {
        bindEmail(register("carol1", "oldpass1"), "carol@mail.example");
        click(openAccountLogin(), R.id.tv_hc_find_pwd);
        FindPwdDialog dialog = Host.waitForDialog(FindPwdDialog.class);
        type(dialog, R.id.et_hc_email, "carol@mail.example");
        click(dialog, R.id.btn_hc_get_code);
        // Countdown example: "59s" right after sending, "29s" after 30 s of idle time, and
        // "Reacquire" after another 30 s. A click in between sends no new code.
        Host.waitFor(() -> text(dialog, R.id.btn_hc_get_code).equals("59s"));
        String code = server.lastEmailCode("carol@mail.example");
        idle(30000);
        assertEquals("29s", text(dialog, R.id.btn_hc_get_code));
        click(dialog, R.id.btn_hc_get_code);
        idle(200);
        assertEquals(code, server.lastEmailCode("carol@mail.example"));
        idle(30000);
        assertEquals("Reacquire", text(dialog, R.id.btn_hc_get_code));

        // A reset needs the emailed code and a new password. Success closes the dialog and returns
        // to account login.
        type(dialog, R.id.et_hc_code, code);
        type(dialog, R.id.et_hc_newpwd, "newpass1");
        click(dialog, R.id.btn_hc_findpwd);
        Host.waitForDialog(AccountLoginDialog.class);
        assertFalse(dialog.isShowing());
        assertEquals("newpass1", server.account("carol1").get("password"));
    }

    @Test
    public void cancelAccountAfterChecksAndConfirmation() throws Exception {
        register("dave01", "secret1");
        click(openAccountLogin(), R.id.tv_hc_cancel);
        AccountCancelDialog dialog = Host.waitForDialog(AccountCancelDialog.class);
        // The checks run in order: an empty account gives the account hint, and the 5-character
        // "short" gives the password length hint. Both fire before any confirmation alert.
        click(dialog, R.id.btn_hc_cancel);
        assertToast(R.string.hc_account_verify_hint);
        type(dialog, R.id.et_hc_account, "dave01");
        type(dialog, R.id.et_hc_pwd, "short");
        click(dialog, R.id.btn_hc_cancel);
        assertToast(R.string.hc_pwd_length_hint);

        type(dialog, R.id.et_hc_pwd, "secret2");
        click(dialog, R.id.btn_hc_cancel);
        // A wrong password is found only after the alert is confirmed. The server's message is
        // shown and the dialog stays open for another try.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertToast("wrong password");
        assertTrue(dialog.isShowing());

        type(dialog, R.id.et_hc_pwd, "secret1");
        click(dialog, R.id.btn_hc_cancel);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Host.waitForDialog(AccountLoginDialog.class);
        assertToast(R.string.hc_account_cencel_success);
        assertNull(server.account("dave01"));
    }

    @Test
    public void loginRegisterAndFindPasswordInputChecks() throws Exception {
        // A saved account with an empty password prefills only the account field. With a single
        // saved account the pull-down stays INVISIBLE.
        PreferenceUtil.getInstance().saveAccountAndPassword("someone", "");
        AccountLoginDialog login = openAccountLogin();
        assertEquals("someone", text(login, R.id.et_hc_account));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.iv_hc_account_pull).getVisibility());
        click(login, R.id.btn_hc_login);
        assertToast(R.string.hc_pwd_verify_hint);

        click(login, R.id.tv_hc_fast_register);
        RegisterDialog register = Host.waitForDialog(RegisterDialog.class);
        // The helper creates taken1 on the server while the dialog is open, so the dialog's own
        // attempt hits the duplicate-account error.
        register("taken1", "secret1");
        type(register, R.id.et_hc_account, "taken1");
        type(register, R.id.et_hc_pwd, "secret1");
        click(register, R.id.btn_hc_register);
        assertToast(R.string.hc_manual_hint);
        click(register, R.id.iv_hc_manual);
        click(register, R.id.btn_hc_register);
        assertToast("account already exists");
        // "abc" has 3 characters and gets the account length hint; "abcd" passes that check.
        // "12345" has 5 characters and gets the password length hint, so no account is created.
        type(register, R.id.et_hc_account, "abc");
        click(register, R.id.btn_hc_register);
        assertToast(R.string.hc_account_length_hint);
        type(register, R.id.et_hc_account, "abcd");
        type(register, R.id.et_hc_pwd, "12345");
        click(register, R.id.btn_hc_register);
        assertToast(R.string.hc_pwd_length_hint);
        assertNull(server.account("abcd"));

        bindEmail(register("erin01", "secret1"), "erin@mail.example");
        click(register, R.id.ll_hc_back);
        click(Host.waitForDialog(AccountLoginDialog.class), R.id.tv_hc_find_pwd);
        FindPwdDialog find = Host.waitForDialog(FindPwdDialog.class);
        // Requesting a code with no email entered stops at the local email hint.
        click(find, R.id.btn_hc_get_code);
        assertToast(R.string.hc_email_verify_hint);
        type(find, R.id.et_hc_email, "erin@mail.example");
        type(find, R.id.et_hc_code, "000000");
        type(find, R.id.et_hc_newpwd, "12345");
        // The local length check on the new password runs before the code is sent. A 6-character
        // password gets through to the server, which rejects the code and leaves the password
        // unchanged.
        click(find, R.id.btn_hc_findpwd);
        assertToast(R.string.hc_pwd_length_hint);
        type(find, R.id.et_hc_newpwd, "123456");
        click(find, R.id.btn_hc_findpwd);
        assertToast("wrong email code");
        assertNotEquals("123456", server.account("erin01").get("password"));
    }
}
