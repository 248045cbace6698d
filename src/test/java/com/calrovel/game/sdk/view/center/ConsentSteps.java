/*
 * Sets up a clean first launch and supplies the consent steps that the consent tests share. Before
 * each test the "LOGIN" preferences are cleared and the server registers app 1001, so initSDK
 * finds nothing agreed and opens the agreement dialog; its callback records every init result in
 * initCalls. readRegulations and agreeToPermissions act on the dialog passed in and on whatever
 * latest() returns afterwards, so callers must invoke them while the expected dialog is the newest
 * one.
 */
package com.calrovel.game.sdk.view.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;

import org.junit.Before;
import org.robolectric.Robolectric;

/** A game's first launch: nothing agreed yet; init is called and shows the agreement. */
public abstract class ConsentSteps extends ScreenSteps {

    @Before
    public void firstLaunch() throws Exception {
        // Clearing ensures no consent flag is present when initSDK checks it, so the agreement
        // dialog is the one shown.
        game.getSharedPreferences("LOGIN", 0).edit().clear().commit();
        server.addApp("1001");
        QYSdkSetting setting = new QYSdkSetting();
        setting.setAppid("1001");
        setting.setAppkey("key1001");
        QYSdkManager.defaultSDK().initSDK(game, setting, (code, msg) -> initCalls.add(code + " " + msg));
    }

    /** Taps the agreement link in the dialog's text; the regulations text shows and closes. */
    protected void readRegulations(Dialog dialog) {
        TextView text = (TextView) view(dialog, "useragreement");
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Dialog regulations = latest();
        assertTrue(regulations instanceof UserRegulationsDialog && regulations.isShowing());
        assertTrue(text(regulations, "qy_regulations_text").contains("个人信息"));
        tap(regulations, "qy_regulations_close");
        assertFalse(regulations.isShowing());
    }

    protected void agreeToPermissions(Dialog permission) throws Exception {
        assertTrue(permission instanceof UserPermissionDialog && permission.isShowing());
        tap(permission, "agree_btn");
        assertFalse(permission.isShowing());
        assertTrue(game.getSharedPreferences("LOGIN", 0).getBoolean("isagree", false));
        assertTrue(game.getSharedPreferences("LOGIN", 0).getBoolean("mfirstlogin", false));
        // Agreeing must start ActivityCheckApplyPermission from the game; running it with setup()
        // lets it carry on to the init result.
        Intent check = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityCheckApplyPermission.class.getName(), check.getComponent().getClassName());
        Robolectric.buildActivity(ActivityCheckApplyPermission.class, check).setup();
        // The 101 init result is only expected after the permission activity has run, so this wait
        // comes last.
        waitFor(() -> initCalls.contains("101 游戏SDK初始化成功"));
    }
}
