/*
 * Checks the common request parameters that NewFetchSdkUrlParams builds. Logged out, they are app
 * id, channel, device id and SDK version; logged in, the user token is added. A caller's map is
 * merged in and overrides a common key, as channel does here. After logout the set is exactly the
 * logged-out one again.
 */
package com.calrovel.game.sdk.task;

import static org.junit.Assert.assertEquals;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.SdkTestSupport;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.calrovel.game.sdk.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class NewFetchSdkUrlParamsTest extends SdkTestSupport {

    @Test
    public void commonFieldsThenTheTokenWhileLoggedInAndTheCallersEntries() throws Exception {
        server.addApp("1001");
        init("1001");
        String device = Utils.getInstance().getDeviceId(game);
        assertEquals(device, Utils.getInstance().getDeviceId(game)); // kept, not made anew
        // TreeMap sorts the keys, so toString gives a fixed order to compare against.
        Map<String, String> loggedOut = new TreeMap<>(new NewFetchSdkUrlParams(game).fetchParams(null));
        assertEquals("{appId=1001, channel=yxchannelmain, deviceId=" + device + ", sdkVersion=v1.0.0}", loggedOut.toString());

        QYSdkManager.defaultSDK().setOnLogoutListener((code, msg) -> { });
        QYSdkManager.defaultSDK().login(game, (code, msg) -> { });
        Map<String, Object> answer = serverLogin("player01", "secret01");
        // Completes the login with the server's answer; that answer's token becomes userToken.
        QYPlatformLogin.loginSuccess(game, answer, "secret01");
        // channel is a common key, so the caller's value own replaces yxchannelmain.
        Map<String, String> extra = Collections.singletonMap("channel", "own");
        Map<String, String> loggedIn = new TreeMap<>(new NewFetchSdkUrlParams(game).fetchParams(extra));
        assertEquals("{appId=1001, channel=own, deviceId=" + device + ", sdkVersion=v1.0.0, userToken="
                + answer.get("token") + "}", loggedIn.toString());

        QYSdkManager.defaultSDK().logout();
        // Logging out drops userToken, so the params equal the first logged-out set.
        assertEquals(loggedOut, new TreeMap<>(new NewFetchSdkUrlParams(game).fetchParams(null)));
    }
}
