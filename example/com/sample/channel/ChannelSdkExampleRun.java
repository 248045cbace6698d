/*
 * Drives the channel plug-in GuoPanYSdkImpl through init, login, pay, role upload, a logout event
 * and a cancelled exit inside one Robolectric activity, and prints every code it reports. Two
 * listeners do the printing: mPrinter takes the plug-in's PlatformCallBackListener results and
 * mSdkPrinter takes the SDKCallBackListener events for logout and exit. The same Activity and
 * DaldaRaSdkSetting go into every call. Each call is followed by idle, so callbacks posted to the
 * main looper arrive before the next step starts. Static fields of HTApiImpl are set before login
 * and read after role upload, so the steps only work in the order written.
 */
package com.sample.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.guopany.GuoPanYSdkImpl;
import com.obsato.sdk.proguard.api.HTApiImpl;
import com.sample.game.ExampleSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.sample.game.ExampleSteps.idle;
import static com.sample.game.ExampleSteps.screen;
import static com.sample.game.ExampleSteps.step;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel SDK's part of the example (not a test): it drives its GuoPan plug-in GuoPanYSdkImpl as the
 * channel SDK does and prints each code the plug-in reports. It runs with the game assets of a channel game
 * (hjy_key_bean.json), in the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkExampleRun {
    /**
     * Prints each plug-in result as code and message; the progress flag it also receives is not
     * printed.
     */
    private final PlatformCallBackListener mPrinter = new PlatformCallBackListener() {
        @Override
        public void callBack(int code, String msg, boolean isShowBrProgress) {
            System.out.println("  guopan code " + code + " " + msg);
        }
    };
    /**
     * Shared by the logout listener and the exit call, so both kinds of event print with the same
     * prefix.
     */
    private final SDKCallBackListener mSdkPrinter = new SDKCallBackListener() {
        @Override
        public void callBack(int code, String msg) {
            System.out.println("  callback " + code + " " + msg);
        }
    };

    @Test
    public void channelSdkDrivesGuoPan() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GuoPanYSdkImpl guoPan = new GuoPanYSdkImpl();
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();

        step("channel SDK: GuoPan init, permissions granted");
        guoPan.initPlatformSdk(game, setting, mPrinter);
        // Init requests a new activity; start builds it from the pending intent so that its
        // permission request can be answered.
        Activity plugin = ExampleSteps.start(game);
        // Replies with request code 100 and two PERMISSION_GRANTED results to the permissions this
        // activity last requested.
        plugin.onRequestPermissionsResult(100, shadowOf(plugin).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(500);

        step("channel SDK: GuoPan login of a certified adult");
        // The middle digits are the current year minus 20, so the value keeps the same distance
        // from the clock in whatever year the run happens.
        HTApiImpl.mCertIdCard = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 20) + "01011234";
        guoPan.loginPlatformSdk(game, setting, mPrinter);
        idle(500);

        step("channel SDK: GuoPan pay (the stand-in answers unpaid), role upload, logout event");
        PayData pay = new PayData();
        pay.setProductName("元宝");
        pay.setProductId("p1");
        pay.setBoRanOrderNum("o1");
        pay.setMoney(6);
        pay.setProductCount(1);
        // Sends money 6, count 1 and order number o1; the result comes back through mPrinter
        // during the idle that follows.
        guoPan.payPlatformSdk(game, pay, setting, mPrinter);
        idle(500);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setUploadType(2);
        guoPan.commitGameRole(role);
        // The size is read from HTApiImpl's static list right after commitGameRole returns.
        System.out.println("  roles uploaded " + HTApiImpl.mPlayerInfos.size());
        guoPan.setOnLogoutListener(mSdkPrinter);
        // The listener is registered on the line above, before the event is raised through
        // HTApiImpl.mLatest, so the logout callback has somewhere to go.
        HTApiImpl.mLatest.playerLogout();
        idle(500);

        step("channel SDK: GuoPan exit, cancelled");
        // The key event is null and only the key code is given; the dialog that appears is cast to
        // AlertDialog and cancelled with its negative button.
        guoPan.exitGame(game, KeyEvent.KEYCODE_BACK, null, mSdkPrinter);
        idle(300);
        ((AlertDialog) screen()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(300);
    }
}
