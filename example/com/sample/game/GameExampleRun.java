/*
 * Plays the whole game flow under Robolectric against a local StandInServer. The flow is init with
 * consent and permissions, one-key register and login, role report, real name, adult report, age
 * check, a 6 yuan pay, logout and the back key. Each step calls a GameActivity method and then
 * runs the main looper with idle, so HTTP answers are delivered before the next step starts. The
 * server is started inside the test and stopped in the @After method.
 */
package com.sample.game;

import android.Manifest;
import android.view.KeyEvent;

import com.calrovel.game.sdk.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.sample.game.ExampleSteps.agreeAndGrant;
import static com.sample.game.ExampleSteps.idle;
import static com.sample.game.ExampleSteps.registerAndEnter;
import static com.sample.game.ExampleSteps.screen;
import static com.sample.game.ExampleSteps.start;
import static com.sample.game.ExampleSteps.step;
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

    @After
    public void stopServer() {
        // Runs after the test whether it passed or failed, so the port is released between runs.
        mServer.stop();
    }

    @Test
    public void playTheGame() throws Exception {
        mServer = StandInServer.start();
        // Registers the id GameActivity sends, with bulletinUrl set to "" for that app.
        mServer.addApp(GameActivity.APP_ID).put("bulletinUrl", "");
        System.out.println("stand-in server at " + mServer.baseUrl());
        // Granted before the activity exists, so the SDK finds these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        step("the game starts: QYSdkManager.initSDK");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Clicks through the two consent dialogs, then starts the permission activity that init
        // requested.
        agreeAndGrant(game);
        screen();

        step("login");
        game.login();
        // Login asks for a login activity; registerAndEnter builds it, taps one-key register and
        // then enters the game.
        registerAndEnter(game);

        step("role report, real name, age");
        game.reportRole();
        idle(1000);
        game.realName();
        // Shows the popup that realName opened, if it is a new dialog.
        screen();
        game.reportAdult("110101200001011234");
        idle(1000);
        game.checkAge();
        idle(1000);

        step("pay 6 yuan");
        game.pay(6f);
        idle(1000);
        // Pay requests an activity; start builds it from the pending intent so that the pay screen
        // actually runs.
        start(game);
        idle(1000);

        step("logout, then the back key");
        game.logout();
        // The boolean result is not checked; whatever exitGame reports is printed through the
        // activity's listener.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
