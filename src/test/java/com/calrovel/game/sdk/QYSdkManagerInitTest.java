/*
 * Robolectric tests of SDK start-up and initSDK, built on SdkTestSupport's game, server and init
 * helpers. The first test checks what a successful init stores: the success flag, title,
 * forgot-password URL, login setting, splash picture in preferences and channel. The second makes
 * the server offer a new version and expects the update screen to open. The third denies one
 * permission and walks through the permission activity's request, the return from it and the
 * explanation dialog. It then expects init to go on and succeed.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.crash.CrashHandler;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.util.UserCookies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QYSdkManagerInitTest extends SdkTestSupport {

    @Test
    public void startUpThenInitKeepsTheAnswerAndGives101() throws Exception {
        // QYApplicationUtils.onCreate: crash log installed, no plug-in configured in this game
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // With no plug-in configured, the plug-in holder has no platform SDK.
        assertNull(AutoSdkPlugin.getInstance().getAutoPlatformSdk());
        // addApp returns the app's /init answer, so the loginMode 2 put here should come back
        // below as the lock-login-channel status.
        server.addApp("1001").put("loginMode", 2);

        init("1001");
        assertEquals(Arrays.asList("101 游戏SDK初始化成功"), initCalls);
        // lastForm gives the form the server received on /init, showing that the appId was sent.
        assertEquals("1001", server.lastForm("/init").get("appId"));
        assertTrue(InitDataContainer.getInstance().isInitSuc());
        assertEquals("奇遇游戏", InitDataContainer.getInstance().getSdkTitle());
        assertEquals(server.baseUrl() + "/page/forgot", InitDataContainer.getInstance().getForgotPwdUrl());
        assertEquals(2, QYSdkManager.defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus());
        assertEquals(server.baseUrl() + "/img/splash_p.png", game.getSharedPreferences("qy_sdk_config", 0)
                .getString("splash_pic_url_p", null));
        assertEquals("yxchannelmain", QYSdkManager.getChannel());
    }

    @Test
    public void newVersionOpensTheUpdateScreen() throws Exception {
        // The update offered for app 1002 is a strong one ("1"). startInit is used instead of init
        // because this test waits for a started screen, not for an init callback.
        offerUpdate("1002", "1");

        startInit("1002");
        Intent[] update = new Intent[1];
        // startInit already took the permission activity's intent off the started-activity queue,
        // so the next intent polled is the update screen. The one-slot array carries it out of the
        // lambda.
        waitFor(() -> (update[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(SDKActivity.class.getName(), update[0].getComponent().getClassName());
        // The update screen is SDKActivity opened with KEY_POSITION 5.
        assertEquals(5, update[0].getIntExtra("KEY_POSITION", 0));
        assertEquals(server.downloadUrl("game.apk"), NewSdkVersionDTO.defaultSDK().getUrl());
        assertEquals("1", NewSdkVersionDTO.defaultSDK().getIs_strong_update());
    }

    @Test
    public void permissionsStillDeniedAfterAskingShowTheListThenInitGoesOn() throws Exception {
        // startGame granted READ_PHONE_STATE; denying it again leaves it as the only missing
        // permission, which the request below must hold alone.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        server.addApp("1003");
        QYSdkSetting setting = new QYSdkSetting();
        setting.setAppid("1003");
        setting.setAppkey("key1003");
        // initSDK is called directly, not through startInit, because this test keeps the
        // permission activity's controller so it can pause and resume it.
        QYSdkManager.defaultSDK().initSDK(game, setting, (code, msg) -> initCalls.add(code + " " + msg));
        ActivityController<ActivityCheckApplyPermission> check = Robolectric.buildActivity(
                ActivityCheckApplyPermission.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(check.get()).getLastRequestedPermission().requestedPermissions));
        // No init callback yet: init is held while the permission request is open.
        assertTrue(initCalls.isEmpty());

        check.pause().resume(); // back from the system's permission screen, still denied
        // Coming back with the permission still denied shows a dialog listing what is missing; its
        // message must name the phone-information item.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.获取手机信息权限"));
        // Pressing the positive button lets init go on without the permission, and waitFor runs
        // the looper until the answer arrives.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !initCalls.isEmpty());
        // The refusal is remembered in UserCookies, and init still reports 101.
        assertTrue(UserCookies.getInstance(game).isIsdeniedpermission());
        assertEquals("[101 游戏SDK初始化成功]", initCalls.toString());
    }
}
