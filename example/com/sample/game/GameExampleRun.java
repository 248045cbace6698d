package com.sample.game;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.calrovel.game.sdk.server.StandInServer;
import com.daldara.game.common.util.UtilResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example's runner (not a test): starts the stand-in server, points qy.sdk.server at it, launches the
 * game under Robolectric and prints each screen the game reaches and each callback code with its message.
 * Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameExampleRun {
    private StandInServer mServer;
    private Dialog mLastShown;

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void playTheGame() throws Exception {
        mServer = StandInServer.start();
        mServer.addApp(GameActivity.APP_ID).put("bulletinUrl", "");
        System.out.println("stand-in server at " + mServer.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        step("the game starts: QYSdkManager.initSDK");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        click(screen(), "agree_btn");
        click(screen(), "agree_btn");
        Activity permission = start(game);
        idle(3000);
        screen();

        step("login");
        game.login();
        Activity login = start(game);
        idle(500);
        Dialog loginScreen = screen();
        click(loginScreen, "br_oneKeyRegister");
        idle(2000);
        click(loginScreen, "qy_register_enter");
        idle(1000);

        step("role report, age, real name");
        game.realName();
        screen();
        game.reportRole();
        idle(1000);
        game.reportAdult("110101200001011234");
        idle(1000);
        game.checkAge();
        idle(1000);

        step("pay 6 yuan");
        game.pay(6f);
        idle(1000);
        Activity pay = start(game);
        idle(1000);
        screen();
        pay.finish();
        idle(500);

        step("logout, then the back key");
        game.logout();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void step(String what) {
        System.out.println("== " + what);
    }

    /** Prints the dialog the game shows now, when it is a new one. */
    private Dialog screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != mLastShown && dialog.isShowing()) {
            mLastShown = dialog;
            System.out.println("  screen: " + dialog.getClass().getSimpleName());
        }
        return dialog;
    }

    private void click(Dialog dialog, String idName) {
        View view = dialog.findViewById(UtilResources.getId(idName));
        System.out.println("  tap " + idName);
        view.performClick();
        idle(300);
    }

    /** Starts the activity the game asked for, as Android would, and prints it. */
    private Activity start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = intent.getComponent().getClassName().equals(SDKActivity.class.getName())
                ? SDKActivity.class : ActivityCheckApplyPermission.class;
        System.out.println("  screen: " + type.getSimpleName() + " " + intent.getExtras());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** HTTP answers arrive through the main looper: run it for a while. */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
