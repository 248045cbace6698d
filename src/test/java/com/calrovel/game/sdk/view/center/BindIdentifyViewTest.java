/*
 * Walks the real-name popup. An empty name and a malformed ID number are rejected with toasts
 * while the popup stays open. A valid number binds the card, reports 250 to the authentication
 * listener, closes the popup and sets the player's age type on the server to 4. A second login
 * then checks that the next popup binds the newly logged-in player.
 */
package com.calrovel.game.sdk.view.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calrovel.game.sdk.QYSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindIdentifyViewTest extends ScreenSteps {

    @Test
    public void realNamePopupBindsTheCardAndGives250() throws Exception {
        // The empty bulletin URL keeps a bulletin from being shown during this flow.
        server.addApp("1001").put("bulletinUrl", "");
        init("1001");
        loggedIn("adult01");
        List<String> auth = new ArrayList<>();
        QYSdkManager.defaultSDK().setOnAuthenticationListener(game, (code, msg) -> auth.add(code + " " + msg));
        QYSdkManager.defaultSDK().showRealNamePopup(game);
        Dialog popup = latest();
        assertTrue(popup.isShowing());

        tap(popup, "qy_btn_bind");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(popup, "qy_edt_real_name", "张三");
        // A three-character number must fail the ID format check.
        type(popup, "qy_edt_id_card", "123");
        tap(popup, "qy_btn_bind");
        waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The listener hears only success, so a failed bind leaves it empty and the popup stays
        // open.
        assertTrue(popup.isShowing() && auth.isEmpty());

        type(popup, "qy_edt_id_card", "11010119900101123X");
        tap(popup, "qy_btn_bind");
        waitFor(() -> !auth.isEmpty());
        assertEquals("[250 实名认证成功]", auth.toString());
        assertFalse(popup.isShowing());
        // The server now records age type 4 for the bound player.
        assertEquals(4, server.ageType("adult01"));

        // another player logs in: the next popup binds that player
        loggedIn("adult02");
        QYSdkManager.defaultSDK().showRealNamePopup(game);
        Dialog second = latest();
        type(second, "qy_edt_real_name", "李四");
        type(second, "qy_edt_id_card", "11010119900101123X");
        tap(second, "qy_btn_bind");
        waitFor(() -> auth.size() == 2);
        // The second bind is stored for adult02, not for the first player.
        assertEquals(4, server.ageType("adult02"));
    }
}
