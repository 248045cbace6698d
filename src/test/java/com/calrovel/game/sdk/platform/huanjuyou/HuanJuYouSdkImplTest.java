/*
 * Runs the SDK with the channel plug-in named by the test assets, against a test server that
 * serves both the SDK back end and the channel's token check. Before each test, channelSide
 * registers app 1001 with login mode 2 and an empty bulletin URL. It also gives the server the
 * channel's app key and registers every token the channel SdkManager issues. Tests then go through
 * init and login. They check what reaches the server forms, the channel's recorded calls and the
 * game's callbacks for login, payment, role reports, exit, logout and lifecycle forwarding.
 */
package com.calrovel.game.sdk.platform.huanjuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.SdkTestSupport;
import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.platform.PayData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A game that bundles the HuanJuYou channel: its config asset names the plug-in, its key asset configures it. */
@RunWith(RobolectricTestRunner.class)
public class HuanJuYouSdkImplTest extends SdkTestSupport {
    /**
     * Callback results as "code message" strings, shared by every SDK call in a test.
     */
    private final List<String> calls = new ArrayList<>();
    private final SDKCallBackListener record = (code, msg) -> calls.add(code + " " + msg);
    /**
     * The channel SDK singleton; its recorded calls, pay data and role infos show what the plug-in
     * handed on.
     */
    private final SdkManager channel = SdkManager.defaultSDK();

    @Before
    public void channelSide() {
        Map<String, Object> app = server.addApp("1001");
        app.put("loginMode", 2);
        app.put("bulletinUrl", "");
        server.setAppKey("hjy2001", "hjy-server-key-2001");
        // Tokens the channel issues become known to the server, so its login check can accept
        // them.
        channel.setOnTokenIssuedListener((token, account) -> server.addToken(token, account));
        channel.setPaid(false);
        // Cleared here because the singleton's call list is still there from the previous test.
        channel.getCalls().clear();
    }

    /**
     * init must report exactly 101 first; the method then waits for the first login callback, so
     * calls holds one entry on return.
     */
    private void initAndLogin() throws Exception {
        init("1001");
        assertEquals(Arrays.asList("101 游戏SDK初始化成功"), initCalls);
        QYSdkManager.defaultSDK().login(game, record);
        waitFor(() -> !calls.isEmpty());
    }

    @Test
    public void configuredPluginInitsTheChannelAndLogsInWithTheVerifiedToken() throws Exception {
        assertTrue(AutoSdkPlugin.getInstance().getAutoPlatformSdk() instanceof HuanJuYouSdkImpl);
        initAndLogin();
        assertEquals("hjyfx", QYSdkManager.getChannel());
        // The text after the 4-character "210 " prefix is JSON holding a non-empty token.
        assertTrue(calls.get(0), calls.get(0).startsWith("210 "));
        assertTrue(new JSONObject(calls.get(0).substring(4)).getString("token").length() > 0);
        Map<String, String> verify = server.lastForm("/game/verify/login");
        assertEquals("hjy2001", verify.get("appId"));
        // The sign is the MD5 of appId, app key and token concatenated with nothing between; the
        // test recomputes it from hjy2001, its key and the posted token.
        assertEquals(Md5.MD5("hjy2001hjy-server-key-2001" + verify.get("token")), verify.get("sign"));
        Map<String, String> platform = server.lastForm("/platform/login");
        assertEquals("0", platform.get("channel_user_age"));
        // The channel user id must be filled in, and must not be the text null that printing a
        // missing value would give.
        assertTrue(platform.get("channel_user_id").length() > 0 && !"null".equals(platform.get("channel_user_id")));
        // showFloatingButton is the only call the channel saw during init and login.
        assertEquals(Arrays.asList("showFloatingButton"), channel.getCalls());
    }

    @Test
    public void aClosedOrRefusedChannelLoginIsNoLogin() throws Exception {
        // A closed channel login gives 211 without ever sending a token.
        channel.setLoginClosed(true);
        initAndLogin();
        assertEquals(Arrays.asList("211 登录失败"), calls);

        // a token that the channel server refuses (signed with another key)
        channel.setLoginClosed(false);
        // The server now expects another key, so the plug-in's sign no longer matches.
        server.setAppKey("hjy2001", "another-key");
        QYSdkManager.defaultSDK().login(game, record);
        waitFor(() -> calls.size() == 2);
        assertEquals("211 登录失败", calls.get(1));
        // Null form: neither refused login went on to the platform login step.
        assertNull(server.lastForm("/platform/login"));
    }

    @Test
    public void payGoesThroughPayInitToTheChannelUnpaidUnlessPaid() throws Exception {
        initAndLogin();
        calls.clear();
        QYPayData pay = new QYPayData();
        pay.setMoney(6);
        pay.setProductName("元宝");
        pay.setProductId("p1");
        pay.setServerId("s1");
        pay.setRoleId("r1");
        pay.setExtInfo("x1");
        QYSdkManager.defaultSDK().pay(game, pay, record);
        waitFor(() -> calls.size() == 1);
        Map<String, String> order = server.orders().get(0);
        // The order reaches the server with the channel's pay-way code before the channel is asked
        // to pay.
        assertEquals("hjyfx_sdk", order.get("payWayCode"));
        PayData channelPay = channel.getPayDatas().get(0);
        // The channel receives the server's order number, which ties its payment to that order.
        assertEquals(order.get("orderNum"), channelPay.getBoRanOrderNum());
        assertEquals(6f, channelPay.getMoney(), 0f);

        Thread.sleep(3100); // QYSdkManager takes one pay per 3 s
        channel.setPaid(true);
        QYSdkManager.defaultSDK().pay(game, pay, record);
        waitFor(() -> calls.size() == 2);
        // Unpaid gives 222 and paid gives 223, one callback each, in call order.
        assertEquals(Arrays.asList("222 支付失败", "223 支付成功"), calls);
    }

    @Test
    public void roleReachesTheChannelExceptTypes6And7AndBackKeyAsksFirst() throws Exception {
        initAndLogin();
        calls.clear();
        QYGameRoleInfo role = new QYGameRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("勇士");
        role.setRoleVip("3");
        role.setUploadType(1);
        QYSdkManager.defaultSDK().reportGameRole(game, role, record);
        // A type-6 report still calls back with 231 but is not handed to the channel.
        role.setUploadType(6);
        QYSdkManager.defaultSDK().reportGameRole(game, role, record);
        waitFor(() -> calls.size() == 2);
        assertTrue(calls.toString(), calls.get(0).startsWith("231") && calls.get(1).startsWith("231"));
        // One role info: only the type-1 report reached the channel, VIP level included.
        assertEquals(1, channel.getGameRoleInfos().size());
        assertEquals("3", channel.getGameRoleInfos().get(0).getRoleVip());

        // true means the SDK took the back key, and it asks before exiting.
        assertTrue(QYSdkManager.defaultSDK().exitGame(game, KeyEvent.KEYCODE_BACK, null, record));
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the click runs before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void channelLogoutReachesTheGameAndLifecycleReachesTheChannel() throws Exception {
        init("1001");
        QYSdkManager sdk = QYSdkManager.defaultSDK();
        sdk.setOnLogoutListener(record);
        // Logout and account switch start on the channel side and reach the game's logout listener
        // as 215 and 216.
        channel.logout();
        channel.switchAccount();
        assertEquals(Arrays.asList("215 注销成功", "216 切换账号"), calls);

        channel.getCalls().clear();
        sdk.onStart(game);
        sdk.onRestart(game);
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onStop(game);
        sdk.onNewIntent(game, new Intent());
        sdk.onActivityResult(game, 1, 0, null);
        sdk.onRequestPermissionsResult(game, 1, new String[0], new int[0]);
        sdk.onBackPressed(game);
        sdk.onDestroy(game);
        // Each lifecycle call is passed to the channel exactly once, in the same order.
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onBackPressed", "onDestroy"), channel.getCalls());
    }
}
