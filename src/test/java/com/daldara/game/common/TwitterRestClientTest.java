/*
 * Tests the REST client's post against a local test server. Requests to the hosts used here reach
 * that server with the path, query and form kept, and replies and errors come back on the main
 * looper. onFinish follows either onSuccess or onFailure. VolleySingleton is set up with the
 * application before each test, and the server is stopped after it; the second test also stops it
 * early to make the host unreachable.
 */
package com.daldara.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrovel.game.sdk.server.StandInServer;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwitterRestClientTest {
    private StandInServer mServer;

    @Before
    public void setUp() {
        // VolleySingleton gets the application before any post is made.
        VolleySingleton.initialize(RuntimeEnvironment.getApplication());
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Posts, idles the main looper until onFinish, returns the calls seen in order. */
    private List<String> post(String url, Map<String, String> params) {
        final List<String> calls = new ArrayList<>();
        TwitterRestClient.post(url, params, new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                // Callbacks must arrive on the main looper, which is why the loop below keeps
                // idling it.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("success " + statusCode + " " + new String(body));
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                assertNotNull(error);
                calls.add("failure " + statusCode);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // The loop gives up after 10 seconds, so a missing onFinish returns the calls seen so far
        // and fails the assertions instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!calls.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // yield lets the network thread make progress between idles.
            Thread.yield();
        }
        return calls;
    }

    @Test
    public void postGoesToTheServerPropertyKeepingPathQueryAndForm() {
        mServer.addUser("player01", "secret1");
        Map<String, String> params = new HashMap<>();
        params.put("userName", "player01");
        params.put("userTemp", MD5Encode.authEncode("secret1", "YOUR_AUTH_ENCODE_KEY"));
        // A null value is sent as an empty string, as the form check below shows.
        params.put("extInfo", null);
        List<String> calls = post("https://user.sdk.example/login?from=test", params);

        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("success 200 "));
        assertEquals("finish", calls.get(1));
        // substring(12) skips "success 200 ", which is 12 characters long, and leaves the JSON
        // body.
        Map<String, Object> answer = new JsonObjectCoder().decode(calls.get(0).substring(12), null);
        assertEquals(1, answer.get("status"));
        assertEquals("player01", answer.get("userName"));
        Map<String, String> form = mServer.lastForm("/login");
        // The query parameter "from" is recorded in the same form map as the posted fields.
        assertEquals("test", form.get("from"));
        assertEquals("", form.get("extInfo"));
    }

    @Test
    public void httpErrorAndUnreachableServerGoToOnFailureThenOnFinish() {
        // An unknown path gives status 404 through onFailure, followed by onFinish.
        assertEquals("[failure 404, finish]", post("https://pay.sdk.example/no/such/path", null).toString());

        mServer.stop();
        // With the server stopped there is no HTTP status, so onFailure gets 0 and no /login form
        // is recorded.
        assertEquals("[failure 0, finish]", post("https://user.sdk.example/login", new HashMap<String, String>()).toString());
        assertNull(mServer.lastForm("/login"));
    }
}
