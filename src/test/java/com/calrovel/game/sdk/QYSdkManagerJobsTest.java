/*
 * Tests login, pay, role and age reports, and exit against an SDK that the @Before method
 * initialises for app 1001 with an empty bulletin URL. The private login helper drives login as a
 * game does. It calls sdk.login, checks that the login screen opened, gets a real /login answer
 * from the server and feeds it to QYPlatformLogin.loginSuccess. Every job's callback is added to
 * the one calls list as text, so each test ends by comparing that list. The list also shows which
 * calls gave no callback at all.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.code.impl.MD5Decode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class QYSdkManagerJobsTest extends SdkTestSupport {
    /**
     * Callbacks are added as "job code msg"; in each test here, index 0 holds the login callback.
     */
    private final List<String> calls = new ArrayList<>();
    private QYSdkManager sdk;

    @Before
    public void initSdk() throws Exception {
        server.addApp("1001").put("bulletinUrl", "");
        init("1001");
        // Every test starts from a successful init.
        assertEquals("101 游戏SDK初始化成功", initCalls.get(0));
        sdk = QYSdkManager.defaultSDK();
    }

    /** login as a game calls it; the screen it opens succeeds through the one login-success place */
    private Map<String, Object> login(String user, String password) throws Exception {
        sdk.login(game, (code, msg) -> calls.add("login " + code + " " + msg));
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), screen.getComponent().getClassName());
        // KEY_POSITION 1 is what the login screen is opened with.
        assertEquals(1, screen.getIntExtra("KEY_POSITION", 0));
        Map<String, Object> answer = serverLogin(user, password);
        // Calling loginSuccess directly takes the place of the screen's own submit, with the
        // server's answer and the plain password.
        QYPlatformLogin.loginSuccess(game, answer, password);
        return answer;
    }

    @Test
    public void loginKeepsAccountHistoryAndMenuThenGives210() throws Exception {
        Map<String, Object> answer = login("player01", "secret01");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("login 210 "));
        // The text after "login 210 " is JSON. That prefix is 10 characters (5, a space, 3 and a
        // space), so substring(10) starts at the opening brace.
        JSONObject json = new JSONObject(calls.get(0).substring(10));
        assertEquals(answer.get("token"), json.getString("token"));
        assertEquals("player01", json.getString("userName"));
        assertEquals("player01", UserCookies.getInstance(game).getAccount());
        assertEquals(answer.get("token"), LoginDataContainer.getInstance().getUserToken());
        // After login the floating menu is filled, and its first entry must be the user centre.
        assertEquals("用户中心", LoginDataContainer.getInstance().getFloatingItemList().get(0).get("name"));
        // The login history is looked up by game name. Its password is stored encrypted with the
        // device id as key, so decoding with that id must give the plain password back.
        List<LoginHistory> histories = new LoginHistoryService(game).findbyGameNameAll("游戏1001");
        assertEquals("player01", histories.get(0).getAccount());
        assertEquals("secret01", new MD5Decode().authcodeDecode(histories.get(0).getPassword(),
                Utils.getInstance().getDeviceId(game)));
    }

    @Test
    public void payOpensThePayPageAfterASignedInitAndRefusesRepeatsAndLoggedOutPlayers() throws Exception {
        // The listener has to be set before the logout below, so that logout's 215 lands in calls.
        sdk.setOnLogoutListener((code, msg) -> calls.add("logout " + code));
        login("player02", "secret02");
        QYPayData pay = new QYPayData();
        // Money 6f goes into the init form as "6.0", which is why the signed map below uses that
        // text.
        pay.setMoney(6f);
        pay.setServerId("s1");
        pay.setRoleId("r1");
        pay.setRoleName("勇者");
        pay.setProductName("60元宝");
        sdk.pay(game, pay, (code, msg) -> calls.add("pay " + code + " " + msg));
        Intent[] page = new Intent[1];
        // The pay page opens only after a network round trip, so waitFor polls the started
        // activities until it appears.
        waitFor(() -> (page[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(2, page[0].getIntExtra("KEY_POSITION", 0));
        assertEquals(6f, page[0].getFloatExtra("KEY_MONEY", 0), 0);
        Map<String, String> form = server.lastForm("/game/init");
        // A TreeMap keeps the keys in sorted order (money, roleId, serverId); the sign in the form
        // must equal getSign over just these three fields.
        Map<String, String> signed = new TreeMap<>();
        signed.put("money", "6.0");
        signed.put("serverId", "s1");
        signed.put("roleId", "r1");
        assertEquals(SdkUrl.getSign(signed, "YOUR_SIGN_KEY"), form.get("sign"));
        // The first pay recorded one order on the server, carrying this pay-way code.
        assertEquals("boRan", server.orders().get(0).get("payWayCode"));

        sdk.pay(game, pay, (code, msg) -> calls.add("pay again " + code)); // second tap within 3 s
        sdk.logout();
        assertFalse(UserCookies.getInstance(game).isLogin());
        // Waiting 3.1 seconds gets past the 3-second repeat window, so the next refusal comes from
        // the logout, not from the repeat.
        Thread.sleep(3100);
        sdk.pay(game, pay, (code, msg) -> calls.add("pay " + code + " " + msg));
        // Trace after the login at index 0: the first pay opened the page with no callback, and
        // the repeat was dropped silently. Logout then gave 215 and the last pay 222, so only
        // those two follow.
        assertEquals("[logout 215, pay 222 玩家未登录]", calls.subList(1, calls.size()).toString());
        // One order in total means neither later pay reached the server.
        assertEquals(1, server.orders().size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void roleAgeAndExitReports() throws Exception {
        // An empty logout listener, so the logout further down adds nothing to calls.
        sdk.setOnLogoutListener((code, msg) -> { });
        login("player03", "secret03");
        QYGameRoleInfo role = new QYGameRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r9");
        role.setRoleName("法师");
        sdk.reportGameRole(game, role, (code, msg) -> calls.add("role " + code));
        // calls now holds the login and then the role answer, so size 2 means the report has come
        // back.
        waitFor(() -> calls.size() == 2);
        assertEquals("player03", server.roles().get(0).get("userName"));

        // reportAdult: the ID card's age gives the band of QYSdkManager's comment; checkAge reads it back
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Ages 7, 15, 16 and 18 map to bands 1 to 4 in order. Each card puts the birth date on 1
        // January of the current year minus the age, so that age is already complete on any day of
        // this year. Band 2, for example, uses the current year minus 15.
        int[] ages = {7, 15, 16, 18};
        for (int band = 1; band <= 4; band++) {
            String card = "110101" + (year - ages[band - 1]) + "0101" + "1234";
            sdk.reportAdult(game, card, (code, msg) -> calls.add("adult " + code));
            // Each report answers "adult 250". Adding "checked" after it makes the next round's
            // waitFor wait for a new adult entry instead of matching this one.
            waitFor(() -> calls.get(calls.size() - 1).startsWith("adult"));
            assertEquals(band, server.ageType("player03"));
            calls.add("checked");
        }
        List<Integer> bands = new ArrayList<>();
        sdk.checkAge(new DataCallBack<Integer>() {
            public void onFinish() { bands.add(-1); }
            public void onSuccess(Integer band) { bands.add(band); }
            public void onError(String e) { bands.add(0); }
        });
        waitFor(() -> bands.size() == 2);
        // The last report set band 4. checkAge calls onSuccess and then onFinish, giving [4, -1];
        // an error would have added 0.
        assertEquals("[4, -1]", bands.toString());

        sdk.logout(); // logged out: no token goes with the report and the server refuses it
        sdk.reportGameRole(game, role, (code, msg) -> calls.add("role " + code));
        waitFor(() -> calls.get(calls.size() - 1).startsWith("role"));
        // Entries after index 0: role 231, four pairs of adult 250 and checked, then role 232
        // after the logout, ten in all.
        assertEquals("[role 231, adult 250, checked, adult 250, checked, adult 250, checked, adult 250, checked, role 232]",
                calls.subList(1, calls.size()).toString());

        // exitGame returns false for both keys. Only BACK calls back (243), so MENU adds nothing,
        // and the total stays 12: 1 login, 1 role, 8 adult or checked, 1 role and 1 exit.
        assertFalse(sdk.exitGame(game, KeyEvent.KEYCODE_BACK, null, (code, msg) -> calls.add("exit " + code)));
        assertFalse(sdk.exitGame(game, KeyEvent.KEYCODE_MENU, null, (code, msg) -> calls.add("exit " + code)));
        assertEquals("exit 243", calls.get(calls.size() - 1));
        assertEquals(12, calls.size());
    }
}
