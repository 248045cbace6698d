/*
 * Sends token checks through UserRequest.getUserId to the test server and records each callback as
 * text. The verify helper waits for onFinish, which comes after the success or error callback, so
 * the first entry is always the outcome. Cases: a null callback, a token signed with the right
 * key, one signed with another key, and a server address pointed at a closed port through a system
 * property.
 */
package com.calrovel.game.sdk.task.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrovel.game.sdk.SdkTestSupport;
import com.calrovel.game.sdk.task.DataCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserRequestTest extends SdkTestSupport {

    /**
     * Index 0 holds the onSuccess or onError text; "finish" is added last.
     */
    private List<String> verify(String appKey, String token) throws Exception {
        List<String> got = new ArrayList<>();
        UserRequest.getInstance(game).getUserId("1001", appKey, token, new DataCallBack<Map<String, Object>>() {
            public void onFinish() { got.add("finish"); }
            public void onSuccess(Map<String, Object> map) { got.add(map.get("status") + " " + map.get("userId") + " " + map.get("msg")); }
            public void onError(String e) { got.add("error " + e); }
        });
        waitFor(() -> got.contains("finish"));
        return got;
    }

    @Test
    public void aWellSignedTokenGivesTheServersUserId() throws Exception {
        server.setAppKey("1001", "serverKey1");
        String userId = server.addUser("chan01", "secret01");
        server.addToken("tok-1", "chan01");
        // no callback: the answer is dropped quietly
        UserRequest.getInstance(game).getUserId("1001", "serverKey1", "tok-1", null);
        // With no callback there is nothing else to wait on, so the test waits for the form to
        // reach the server.
        waitFor(() -> server.lastForm("/game/verify/login") != null);

        // status 1 with the user id the server created for chan01.
        assertTrue(verify("serverKey1", "tok-1").get(0).startsWith("1 " + userId + " "));
        // signed with another key: the answer carries no user id
        assertEquals("0 null 签名错误", verify("otherKey", "tok-1").get(0));
        // Port 1 on localhost refuses connections, so the request fails and onError gets a message
        // starting with 登录失败.
        System.setProperty("qy.sdk.server", "http://127.0.0.1:1");
        assertTrue(verify("serverKey1", "tok-1").get(0).startsWith("error 登录失败"));
    }
}
