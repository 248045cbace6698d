/*
 * Base for the SDK's Robolectric tests, presenting a game that calls the SDK. Before each test it
 * starts the test server, stores consent flags, grants three permissions, runs
 * QYApplicationUtils.onCreate and builds an empty GameActivity. After each test it destroys the
 * SDK and then stops the server. init and startInit call initSDK as a game does and run the
 * permission activity it starts. waitFor pumps the main looper so that HTTP answers and posted
 * work reach their callbacks. post and serverLogin talk to the server directly, to get answers the
 * tests then feed into the SDK.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.calrovel.game.sdk.server.StandInServer;
import com.calrovel.game.sdk.util.QYApplicationUtils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A game as it calls the SDK: its Application ran QYApplicationUtils.onCreate, consent is stored, permissions granted. */
public abstract class SdkTestSupport {
    /**
     * An empty activity that plays the game calling the SDK.
     */
    public static class GameActivity extends Activity {
    }

    protected StandInServer server;
    protected Activity game;
    /**
     * Init callbacks as "code msg"; startInit clears the list so that each init's answer is
     * checked on its own.
     */
    protected final List<String> initCalls = new ArrayList<>();

    @Before
    public void startGame() {
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flags at once, so consent and first-login are already in place when
        // onCreate and the SDK run below.
        app.getSharedPreferences("LOGIN", 0).edit().putBoolean("isagree", true).putBoolean("mfirstlogin", true).commit();
        // All three permissions are granted so initSDK's permission check passes; a test that
        // needs a refusal denies one again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // onCreate runs before the activity is built, the order an Application follows at
        // start-up.
        QYApplicationUtils.onCreate(app);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopGame() {
        QYSdkManager.defaultSDK().onDestroy(game);
        server.stop();
    }

    /** initSDK as a game calls it; the permission activity it starts is run; waits for the first init callback. */
    protected void init(String appId) throws Exception {
        startInit(appId);
        waitFor(() -> !initCalls.isEmpty());
    }

    protected void startInit(String appId) throws Exception {
        QYSdkSetting setting = new QYSdkSetting();
        setting.setAppid(appId);
        setting.setAppkey("key" + appId);
        // Clearing before initSDK drops any earlier init's answers, so the waitFor in init sees
        // only this one.
        initCalls.clear();
        QYSdkManager.defaultSDK().initSDK(game, setting, (code, msg) -> initCalls.add(code + " " + msg));
        // The first thing initSDK must start is the permission activity; otherwise the test fails
        // here.
        Intent permission = shadowOf(game).getNextStartedActivity();
        assertEquals(ActivityCheckApplyPermission.class.getName(), permission.getComponent().getClassName());
        // setup takes the activity through create, start and resume so its permission check runs;
        // with everything granted, init goes on.
        Robolectric.buildActivity(ActivityCheckApplyPermission.class, permission).setup();
    }

    /** Runs the main looper (HTTP answers and delayed posts) until done or 20 s pass. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The 20-second deadline is real time, and the assertion below fails the test once it has
        // passed.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock 100 ms forward, running posted and delayed
            // work. It then sleeps 5 ms of real time so background threads can deliver HTTP
            // answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Makes the server's /init answer for appId offer version 1.1.0 from its download folder. */
    protected void offerUpdate(String appId, String isStrongUpdate) {
        Map<String, Object> version = new HashMap<>();
        version.put("url", server.downloadUrl("game.apk"));
        version.put("is_strong_update", isStrongUpdate);
        version.put("package_size", "4KB");
        version.put("remark", "修复问题");
        version.put("version_name", "1.1.0");
        // The version map becomes newSdkVersion in the app's /init answer, and init reads it from
        // there.
        server.addApp(appId).put("newSdkVersion", version);
    }

    /** Posts a form to the stand-in server and returns the decoded answer. */
    public static Map<String, Object> post(String path, Map<String, String> form) throws Exception {
        // The list lets the anonymous handler pass the answer out; it stays empty until one of the
        // callbacks runs.
        List<Map<String, Object>> answer = new ArrayList<>();
        TwitterRestClient.post("https://user.sdk.example" + path, form, new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                answer.add(new JsonObjectCoder().decode(new String(body), null));
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                // Any failure gives an empty map, so callers see missing keys instead of an
                // exception.
                answer.add(new HashMap<>());
            }
        });
        waitFor(() -> !answer.isEmpty());
        // Only the first answer is returned.
        return answer.get(0);
    }

    /** The /login answer for a user the server knows, as the login screen receives it. */
    protected Map<String, Object> serverLogin(String userName, String password) throws Exception {
        // The user is registered first, so the /login below finds it.
        server.addUser(userName, password);
        Map<String, String> form = new HashMap<>();
        form.put("userName", userName);
        // The password travels as userTemp, encoded by authEncode with the key given, not in plain
        // text.
        form.put("userTemp", MD5Encode.authEncode(password, "YOUR_AUTH_ENCODE_KEY"));
        return post("/login", form);
    }
}
