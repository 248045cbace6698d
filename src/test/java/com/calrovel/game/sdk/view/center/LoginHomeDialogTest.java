/*
 * Exercises the login screen that the SDK opens inside SDKActivity after init for app 1001 has
 * succeeded. Each test calls login(), takes the newest dialog, and types into and taps views found
 * by resource name. It then checks toasts, the form the server received and the "210" result
 * appended to logins. waitLogin consumes the oldest result and waits for the activity to finish,
 * so each further login needs a fresh login() call. The setup clears the saved user so that the
 * screen is not skipped.
 */
package com.calrovel.game.sdk.view.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.widget.SelectHistoriesUserDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginHomeDialogTest extends ScreenSteps {

    @Before
    public void initGame() throws Exception {
        server.addApp("1001").put("bulletinUrl", "");
        init("1001");
        // A saved account logs in with no dialog shown, as the third test shows, so each test
        // starts with the cookies cleared.
        UserCookies.getInstance(game).clearUserInfo();
    }

    private void waitToast(String text) throws Exception {
        // Only the most recent toast is compared, so the awaited text must be the last toast
        // shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Removes the oldest result so that results are checked in order. The result must start with
     * code 210 and carry a token and the account, the saved cookie must hold that account, and the
     * activity must be finishing.
     */
    private void waitLogin(SDKActivity activity, String account) throws Exception {
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0), logins.get(0).startsWith("210 ") && logins.get(0).contains("\"token\""));
        assertTrue(logins.remove(0).contains(account));
        assertEquals(account, UserCookies.getInstance(game).getAccount());
        waitFor(activity::isFinishing);
    }

    @Test
    public void accountLoginOnBothLoginViews() throws Exception {
        server.addUser("player01", "secret1");
        SDKActivity activity = login();
        Dialog dialog = latest();
        assertTrue(dialog instanceof LoginHomeDialog && dialog.isShowing());
        assertEquals("奇遇游戏", text(dialog, "br_GamePlatform"));
        tap(dialog, "br_btn_enterGame");
        // Empty fields are caught before any request: tapping enter with nothing typed posts no
        // /login form.
        assertNull(server.lastForm("/login"));
        type(dialog, "br_edit_account", "player01");
        type(dialog, "edit_password", "wrong1");
        tap(dialog, "br_btn_enterGame");
        // A wrong password shows a toast and leaves the dialog open, so the player can retry on
        // the same screen.
        waitToast("密码错误");
        assertTrue(dialog.isShowing());
        type(dialog, "edit_password", "secret1");
        tap(dialog, "br_btn_enterGame");
        waitLogin(activity, "player01");

        // the second login view (no auto login) starts filled from the history
        activity = run(new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 1).putExtra("KEY_IS_NOT_AUTO_LOGIN", true));
        Dialog second = latest();
        // The test waits for the saved password to appear in its field before reading the user
        // name from the history fill-in.
        waitFor(() -> "secret1".equals(text(second, "edt_loginUserPassword")));
        assertEquals("player01", text(second, "edt_loginUserUsername"));
        type(second, "edt_loginUserPassword", "");
        tap(second, "btn_loginUserSubmit");
        // The empty password is refused right inside the tap: the toast is already there, and
        // nothing has reached logins.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty() && second.isShowing());
        type(second, "edt_loginUserPassword", "secret1");
        tap(second, "btn_loginUserSubmit");
        waitLogin(activity, "player01");
    }

    @Test
    public void oneKeyPhoneAndUserNameRegistrationLogIn() throws Exception {
        SDKActivity activity = login();
        Dialog dialog = latest();
        tap(dialog, "br_oneKeyRegister");
        // The account view is checked only once it exists, since one-key registration gets its
        // account from the server.
        waitFor(() -> view(dialog, "qy_register_account") != null);
        String account = text(dialog, "qy_register_account").replace("账号：", "");
        // The password view holds the label "密码：" and then 8 characters, so its length is 3 + 8 =
        // 11.
        assertTrue(account.startsWith("qy") && text(dialog, "qy_register_password").length() == "密码：".length() + 8);
        tap(dialog, "qy_register_enter");
        waitLogin(activity, account);
        // The registered account becomes the first history entry under the game name "游戏1001".
        assertEquals(account, new LoginHistoryService(game).findbyGameNameAll("游戏1001").get(0).getAccount());

        UserCookies.getInstance(game).clearUserInfo();
        activity = login();
        Dialog phone = latest();
        tap(phone, "br_phoneNumberRegister");
        assertEquals(View.VISIBLE, view(phone, "qy_login_back").getVisibility());
        type(phone, "edt_loginPhone", "13800000001");
        tap(phone, "btn_phoneResendVerify");
        // the progress shows on this screen, not on the finished first one
        assertSame(activity, ((ContextWrapper) latest().getContext()).getBaseContext());
        // The code that the server recorded for this number is read back and typed in.
        waitFor(() -> server.phoneCode("13800000001") != null);
        type(phone, "edt_loginPhoneVerify", server.phoneCode("13800000001"));
        type(phone, "edt_loginPhonePassword", "phonepw1");
        tap(phone, "btn_loginPhone");
        waitLogin(activity, "13800000001");

        UserCookies.getInstance(game).clearUserInfo();
        activity = login();
        Dialog name = latest();
        tap(name, "qy_user_name_register");
        type(name, "edt_registerUserName", "newuser1");
        type(name, "edt_registerUserPassword", "namepw1");
        type(name, "edt_registerUserRePassword", "namepw2");
        tap(name, "btn_registerUserName");
        // Mismatched passwords are caught on the client, with a toast and no /register/user_name
        // form.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm("/register/user_name"));
        type(name, "edt_registerUserRePassword", "namepw1");
        tap(name, "btn_registerUserName");
        waitLogin(activity, "newuser1");
    }

    @Test
    public void savedAccountLogsInAloneAndHistoriesCanBePickedAndDeleted() throws Exception {
        server.addUser("player02", "secret2");
        server.addUser("player03", "secret3");
        // Logs in player02 and then player03, each from cleared cookies so the login screen
        // appears; both end up in the history.
        for (String n : new String[]{"2", "3"}) {
            UserCookies.getInstance(game).clearUserInfo();
            SDKActivity activity = login();
            type(latest(), "br_edit_account", "player0" + n);
            type(latest(), "edit_password", "secret" + n);
            tap(latest(), "br_btn_enterGame");
            waitLogin(activity, "player0" + n);
        }
        // The password saved in "qy_user_cookies" must not contain the plain text "secret3".
        assertFalse(game.getSharedPreferences("qy_user_cookies", 0).getString("user_password", "").contains("secret3"));
        // auto login with the saved account: nothing is shown
        SDKActivity activity = login();
        assertFalse(latest().isShowing());
        waitLogin(activity, "player03");
        // the saved password no longer works: the screen appears
        server.addUser("player03", "changed3");
        login();
        waitToast("密码错误");
        Dialog dialog = latest();
        assertTrue(dialog.isShowing());

        // The account field fills from the saved account, and the test waits for it before opening
        // the history list.
        waitFor(() -> "player03".equals(text(dialog, "br_edit_account")));
        tap(dialog, "br_accountListArrow");
        Dialog pick = latest();
        assertTrue(pick instanceof SelectHistoriesUserDialog);
        ListView list = (ListView) view(pick, "qy_histories_list");
        // populateItems builds the list rows so that getCount and item clicks can see them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Row 1 is player02 here. Picking it fills both the name and the password into the login
        // dialog and closes the picker.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals("player02", text(dialog, "br_edit_account"));
        assertEquals("secret2", text(dialog, "edit_password"));
        assertFalse(pick.isShowing());

        tap(dialog, "br_accountListArrow");
        ListView again = (ListView) view(latest(), "qy_histories_list");
        shadowOf(again).populateItems();
        // Deletes row 0, which must be player03, because afterwards only player02 remains in both
        // the list and the stored history.
        again.getChildAt(0).findViewById(com.daldara.game.common.util.UtilResources.getId("ll_delete")).performClick();
        assertEquals(1, again.getCount());
        assertEquals("player02", new LoginHistoryService(game).findbyGameNameAll("游戏1001").get(0).getAccount());
        assertEquals(1, new LoginHistoryService(game).findbyGameNameAll("游戏1001").size());
    }

    @Test
    public void linksOpenTheirPagesAndClosingGives211() throws Exception {
        SDKActivity activity = login();
        Dialog dialog = latest();
        tap(dialog, "tv_forgetPassword");
        // The forgot-password link starts another SDKActivity from this one; running it shows a
        // WebView loaded with /page/forgot.
        assertEquals(server.baseUrl() + "/page/forgot", shadowOf(page(run(activity))).getLastLoadedUrl());
        tap(dialog, "qy_customer");
        Intent customer = shadowOf(activity).getNextStartedActivity();
        // Customer service launches SDKActivity at position 4 with the page URL as an extra, which
        // is the web-page layout that page() reads.
        assertEquals(4, customer.getIntExtra("KEY_POSITION", 0));
        assertEquals(server.baseUrl() + "/page/customer", customer.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        tap(dialog, "qy_login_clause");
        assertTrue(latest() instanceof UserClauseDialog);
        assertEquals(server.baseUrl() + "/page/clause",
                shadowOf((WebView) view(latest(), "qy_clause_web_view")).getLastLoadedUrl());
        latest().dismiss();

        tap(dialog, "qy_user_name_register");
        // Going back from user-name registration returns to the account view, where the enter
        // button is shown again.
        tap(dialog, "qy_login_back");
        assertTrue(view(dialog, "br_btn_enterGame").isShown());
        tap(dialog, "qy_login_close");
        idle();
        // Closing reports 211 as the only result, since nothing was logged in, and finishes the
        // activity; idle runs the work that the close queued.
        assertEquals("211 取消登录", logins.get(0));
        assertTrue(activity.isFinishing());
    }
}
