/*
 * Acts as the TW aggregator would. It gives TWSDK a plain Robolectric activity as context, passes
 * Tsdk the app id 20001 and a key, and then calls init, login, submitExtraData, pay, logout and
 * exit in turn against a local StandInServer. Between those calls, the ExampleSteps helpers click
 * through consent, registration and the pay activity, just as in the game run. The results TWSDK
 * has collected are printed after init, after login and after exit, and the login result is
 * printed as well.
 */
package com.sample.tw;

import android.Manifest;
import android.app.Activity;

import com.calrovel.game.sdk.server.StandInServer;
import com.eltator.game.qiyu.Tsdk;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.sample.game.GameApplication;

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
import static com.sample.game.ExampleSteps.start;
import static com.sample.game.ExampleSteps.step;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TW aggregator's part of the example (not a test): it drives the channel plug-in Tsdk as the aggregator
 * does and prints the results the plug-in reports to it (TWSDK.CODE_*).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class TwAggregatorExampleRun {
    private StandInServer mServer;

    @After
    public void stopServer() {
        // Runs after the test in every case, so the port is released before the next run.
        mServer.stop();
    }

    @Test
    public void aggregatorDrivesTsdk() throws Exception {
        mServer = StandInServer.start();
        // The same id 20001 is passed to Tsdk as QY_app_id below, so the plug-in's requests match
        // this registered app.
        mServer.addApp("20001").put("bulletinUrl", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before getParams and init, so the aggregator already has the activity that later
        // steps start screens from.
        TWSDK.getInstance().setContext(game);
        Tsdk tsdk = Tsdk.getInstance();
        // Parameters go in before init; these two keys are all that Tsdk is given here.
        tsdk.getParams(new TWSDKParams().put("QY_app_id", "20001").put("QY_app_key", "tw-app-key"));

        step("aggregator: Tsdk.init");
        tsdk.init();
        // Init requests the consent dialogs and the permission activity; agreeAndGrant completes
        // them and waits 3 seconds for init to finish.
        agreeAndGrant(game);
        results();

        step("aggregator: Tsdk.login");
        tsdk.login();
        registerAndEnter(game);
        System.out.println("  login result " + TWSDK.getInstance().getLoginResult());
        results();

        step("aggregator: Tsdk.submitExtraData, pay");
        TWUserExtraData role = new TWUserExtraData();
        // Data type 3 and balance "0" are passed through unchanged, together with the server and
        // role ids.
        role.setDataType(3);
        role.setServerID("s1");
        role.setRoleID("r1");
        role.setRoleName("勇士");
        role.setBalance("0");
        tsdk.submitExtraData(role);
        idle(1000);
        TWPayParams pay = new TWPayParams();
        // Price 6 with order id tw1; after the idle, start builds the activity that pay requested.
        pay.setPrice(6);
        pay.setProductName("元宝");
        pay.setProductId("p1");
        pay.setOrderID("tw1");
        pay.setServerId("s1");
        pay.setRoleId("r1");
        pay.setVip("1");
        tsdk.pay(pay);
        idle(1000);
        start(game);

        step("aggregator: Tsdk.logout, exit");
        tsdk.logout();
        // Logout and exit run back to back with no idle, so results shows whatever TWSDK had
        // recorded by that moment.
        tsdk.exit();
        results();
    }

    /**
     * Prints TWSDK's results as they stand at the moment of the call.
     */
    private static void results() {
        System.out.println("  aggregator results " + TWSDK.getInstance().getResults());
    }
}
