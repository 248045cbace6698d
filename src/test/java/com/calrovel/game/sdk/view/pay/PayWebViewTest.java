/*
 * Tests the two pay screens after init and a login as "payer01". A pay with money 0 opens an
 * amount-entry dialog, which rejects empty, too small and too large amounts and forwards a valid
 * one, cut to two decimals, to the pay page. A pay with money 6 goes straight to a WebView whose
 * URL carries the order fields and a sign over them. The page's script object, "appAndroidJS", is
 * then called directly to check each answer: to the page, the clipboard, the identity dialog and
 * the pay results in pays.
 */
package com.calrovel.game.sdk.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.view.center.BindIdentifyDialog;
import com.calrovel.game.sdk.view.center.ScreenSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewTest extends ScreenSteps {
    /**
     * Each result that the game's pay callback receives, as "code message", in arrival order.
     */
    private final List<String> pays = new ArrayList<>();

    @Before
    public void loggedInGame() throws Exception {
        server.addApp("1001").put("bulletinUrl", "");
        init("1001");
        loggedIn("payer01");
    }

    /**
     * Builds an order where only the money changes between tests: 0 leads to the entry dialog and
     * 6 leads to the pay page.
     */
    private QYPayData order(float money) {
        QYPayData data = new QYPayData();
        data.setMoney(money);
        data.setProductName("礼包");
        data.setServerId("s1");
        data.setRoleId("r1");
        data.setRoleName("勇者");
        data.setExtInfo("ext");
        return data;
    }

    @Test
    public void amountEntryChecksTheAmountAndClosingCancels() throws Exception {
        QYSdkManager.defaultSDK().pay(game, order(0), (code, msg) -> pays.add(code + " " + msg));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent entry = shadowOf(game).getNextStartedActivity();
        SDKActivity activity = run(entry);
        Dialog dialog = latest();
        // Each pair is a typed amount and the toast it must produce: empty, 0 below the 0.01
        // minimum, and 10000, which is not allowed.
        String[][] refused = {{"", "充值金额不能为空"}, {"0", "充值金额最低不能小于0.01元"}, {"10000", "最大充值金额不能超过一万元"}};
        for (String[] amount : refused) {
            type(dialog, "ll_user_enter_value", amount[0]);
            tap(dialog, "ll_confirm_button");
            assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
        }
        type(dialog, "ll_user_enter_value", "12.345");
        tap(dialog, "ll_confirm_button");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // 12.345 arrives as exactly 12.34, so the third decimal is dropped rather than rounded up
        // to 12.35.
        assertEquals(12.34f, page.getFloatExtra("KEY_MONEY", 0), 0);
        assertEquals("s1", page.getStringExtra("KEY_SERVERID"));
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        activity = run(entry);
        tap(latest(), "ll_cancel_button");
        idle();
        // Cancel reports 221 and finishes the activity.
        assertTrue(pays.contains("221 支付已取消") && activity.isFinishing());
    }

    @Test
    public void payPageCarriesSignedOrderAndAnswersItsScript() throws Exception {
        QYSdkManager.defaultSDK().pay(game, order(6), (code, msg) -> pays.add(code + " " + msg));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        SDKActivity activity = run(game);
        WebView web = page(activity);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // With the query removed, the URL must be exactly the server's /pay/page.
        assertEquals(server.baseUrl() + "/pay/page", url.buildUpon().clearQuery().build().toString());
        // The query fields are collected by name. sign is removed so that getSign can recompute it
        // from the remaining fields with the key, and the two values must match.
        Map<String, String> fields = new TreeMap<>();
        for (String name : url.getQueryParameterNames()) {
            fields.put(name, url.getQueryParameter(name));
        }
        assertEquals("6.0", fields.get("orderMoney"));
        assertEquals("r1", fields.get("roleId"));
        String sign = fields.remove("sign");
        assertEquals(SdkUrl.getSign(fields, "YOUR_SIGN_KEY"), sign);

        PayWebView.JSInterfaceObj js = (PayWebView.JSInterfaceObj) shadowOf(web).getJavascriptInterface("appAndroidJS");
        js.haveWeChat();
        idle();
        // The answer goes back to the page as a javascript: URL that calls haveWeChat with 2.
        assertEquals("javascript: haveWeChat(2)", shadowOf(web).getLastLoadedUrl());
        js.copyText("ORDER0");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ORDER0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        js.bindIdentify();
        idle();
        assertTrue(latest() instanceof BindIdentifyDialog && latest().isShowing());
        js.webGoBack();
        idle();

        js.androidAliPay("礼包", "6.0", "ORDER1");
        // ORDER1 runs while PayTask is not marked paid, so after the sleep and idle nothing may
        // have been reported.
        Thread.sleep(300);
        idle();
        assertTrue(pays.isEmpty());
        PayTask.setPaid(true);
        js.androidAliPay("礼包", "6.0", "ORDER2");
        // With PayTask marked paid, ORDER2 reports 223 with its order id and finishes the
        // activity.
        waitFor(() -> pays.contains("223 ORDER2"));
        assertTrue(activity.isFinishing());
        js.paySuccess("ORDER3");
        js.payCancel();
        idle();
        // paySuccess and payCancel from the page report straight to the callback, appended after
        // ORDER2 in call order.
        assertEquals("[223 ORDER2, 223 ORDER3, 221 支付已取消]", pays.toString());
    }
}
