/*
 * One ordered scenario plays the TW aggregator against Tsdk and checks each step through the
 * result codes TWSDK records. The steps cover init failing for an unknown app id and succeeding on
 * retry, login success and cancel, age reporting, pay result mapping, role upload types, logout,
 * exit, and forwarding of the game activity's callbacks to the platform plug-in. The steps share
 * the Tsdk, TWSDK and QYSdkManager singletons and the server's state, so their order matters.
 * Steps that go through the server finish asynchronously and are awaited with waitFor.
 */
package com.eltator.game.qiyu;

import static com.eltator.game.sdk.TWSDK.CODE_EXIT_SUCCESS;
import static com.eltator.game.sdk.TWSDK.CODE_INIT_FAIL;
import static com.eltator.game.sdk.TWSDK.CODE_INIT_SUCCESS;
import static com.eltator.game.sdk.TWSDK.CODE_LOGIN_FAIL;
import static com.eltator.game.sdk.TWSDK.CODE_LOGIN_SUCCESS;
import static com.eltator.game.sdk.TWSDK.CODE_LOGOUT_SUCCESS;
import static com.eltator.game.sdk.TWSDK.CODE_PAY_CANCEL;
import static com.eltator.game.sdk.TWSDK.CODE_PAY_FAIL;
import static com.eltator.game.sdk.TWSDK.CODE_PAY_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.SdkTestSupport;
import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.platform.QYIPlatformSdkLifecycle;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.daldara.game.sdk.SDKCallBackListener;
import com.eltator.game.sdk.TWActivityCallbackAdapter;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwAuthenticationBean;
import com.eltator.game.sdk.connect.TwConnectSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tsdk driven as the TW aggregator drives its channel plug-in. */
@RunWith(RobolectricTestRunner.class)
public class TsdkTest extends SdkTestSupport {
    private final Tsdk tsdk = Tsdk.getInstance();
    /**
     * TWSDK's own record of result codes, in the order they were reported. The index and tail
     * checks below depend on every earlier step adding exactly the codes asserted.
     */
    private final List<Integer> results = TWSDK.getInstance().getResults();

    /**
     * Returns the last count codes; count must not exceed the list size.
     */
    private List<Integer> tail(int count) {
        return results.subList(results.size() - count, results.size());
    }

    @Test
    public void aggregatorDrivesInitLoginAgePayRolesLogoutExitAndActivityEvents() throws Exception {
        server.addApp("1001").put("bulletinUrl", "");
        TWSDK.getInstance().setContext(game);
        // an app the server does not know fails init; the next init tries again
        for (String appId : new String[]{"9999", "1001"}) {
            tsdk.getParams(new TWSDKParams().put("QY_app_id", appId).put("QY_app_key", "key" + appId));
            int before = results.size();
            tsdk.init();
            // init opens the permission activity, and building it from the started intent runs
            // that step. init then finishes asynchronously, so the loop waits for a new code.
            Robolectric.buildActivity(ActivityCheckApplyPermission.class, shadowOf(game).getNextStartedActivity()).setup();
            waitFor(() -> results.size() > before);
            // The app id posted to /init is the one given to getParams, which shows the params
            // reach init.
            assertEquals(appId, server.lastForm("/init").get("appId"));
        }
        // A third init, with no permission screen answered by the test, still records a success.
        tsdk.init();
        assertEquals(Arrays.asList(CODE_INIT_FAIL, CODE_INIT_SUCCESS, CODE_INIT_SUCCESS), results);

        // login: the login screen's success goes through the one login-success place
        tsdk.login();
        QYPlatformLogin.loginSuccess(game, serverLogin("player1", "pass123"), "pass123");
        // The login result handed to the aggregator is JSON whose openid and token are both the
        // SDK's user token and whose agent_id is "0". Its success code sits at index 3, after the
        // three init codes.
        JSONObject login = new JSONObject(TWSDK.getInstance().getLoginResult());
        String token = LoginDataContainer.getInstance().getUserToken();
        assertEquals(token, login.getString("openid"));
        assertEquals(token, login.getString("token"));
        assertEquals("0", login.getString("agent_id"));
        assertEquals(CODE_LOGIN_SUCCESS, (int) results.get(3));
        // a login that ends without 210 (the player closed the screen) is reported as failed
        tsdk.login();
        QYSdkManager.defaultSDK().getOnLoginListener().callBack(211, "取消登录");
        assertEquals(CODE_LOGIN_FAIL, (int) results.get(4));

        // 250 on the authentication listener: the age type the server keeps sets the bean
        List<Integer> reported = new ArrayList<>();
        QYSdkManager.defaultSDK().reportAdult(game, 2, (code, msg) -> reported.add(code));
        waitFor(() -> !reported.isEmpty());
        QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(250, "认证成功");
        TwAuthenticationBean bean = TwConnectSDK.getInstance().getAuthenticationBean();
        // Age type 2, reported above, shows up in the bean as age 15 with code 1. The bean is
        // filled in the background, so the test waits for it.
        waitFor(() -> bean.getAge() == 15);
        assertEquals(1, bean.getCode());

        TWPayParams pay = new TWPayParams();
        pay.setPrice(6);
        pay.setProductName("元宝");
        pay.setProductId("p1");
        pay.setOrderID("tw1");
        pay.setServerId("s1");
        pay.setRoleId("r1");
        pay.setRoleLevel(30);
        pay.setVip("5");
        tsdk.pay(pay);
        // The int role level arrives as a string, and the aggregator's order id is carried in
        // extInfo.
        assertEquals("30", QYSdkManager.payData.getRoleLevel());
        assertEquals("5", QYSdkManager.payData.getRoleVip());
        assertEquals("tw1", QYSdkManager.payData.getExtInfo());
        SDKCallBackListener payListener = QYSdkManager.defaultSDK().getOnPayListener();
        // Pay listener codes 223, 221 and 222 map to success, cancel and fail; any other code, 0
        // here, also reports fail.
        for (int code : new int[]{223, 221, 222, 0}) {
            payListener.callBack(code, "");
        }
        assertEquals(Arrays.asList(CODE_PAY_SUCCESS, CODE_PAY_CANCEL, CODE_PAY_FAIL, CODE_PAY_FAIL), tail(4));

        // role data types 2, 3, 4, 5, other map to upload types 3, 2, 4, 6, 1
        int[][] types = {{2, 3}, {3, 2}, {4, 4}, {5, 6}, {1, 1}};
        for (int[] type : types) {
            TWUserExtraData data = new TWUserExtraData();
            data.setDataType(type[0]);
            data.setServerID("s1");
            // A distinct role id per data type lets each upload type be matched on the server, in
            // whatever order the asynchronous uploads arrive.
            data.setRoleID("r" + type[0]);
            data.setRoleName("勇士");
            data.setBalance("0");
            tsdk.submitExtraData(data);
        }
        waitFor(() -> server.roles().size() == types.length);
        Map<String, String> uploadTypes = new HashMap<>();
        for (Map<String, String> role : server.roles()) {
            uploadTypes.put(role.get("roleId"), role.get("uploadType"));
        }
        for (int[] type : types) {
            assertEquals(String.valueOf(type[1]), uploadTypes.get("r" + type[0]));
        }

        // A logout through Tsdk and one started inside QYSdkManager both report logout success to
        // the aggregator; exit then reports exit success.
        tsdk.logout();
        QYSdkManager.defaultSDK().logout();
        tsdk.exit();
        assertEquals(Arrays.asList(CODE_LOGOUT_SUCCESS, CODE_LOGOUT_SUCCESS, CODE_EXIT_SUCCESS), tail(3));

        // each event of the game activity reaches QYSdkManager, which hands it to its platform plug-in
        List<String> forwarded = new ArrayList<>();
        // The proxy plays the platform plug-in under both interfaces. getLifecycle returns the
        // proxy itself, so lifecycle calls land here too.
        Object platform = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QYIPlatformSdk.class, QYIPlatformSdkLifecycle.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLifecycle")) {
                        return proxy;
                    }
                    // Every forwarded call must pass the game activity first. A method with no
                    // arguments would arrive with args null and fail the test.
                    assertTrue(args[0] == game);
                    forwarded.add(method.getName());
                    return null;
                });
        // Reflection writes the proxy into QYSdkManager's private mPlatformSdk field, replacing
        // the plug-in it held.
        Field slot = QYSdkManager.class.getDeclaredField("mPlatformSdk");
        slot.setAccessible(true);
        slot.set(QYSdkManager.defaultSDK(), platform);
        TWActivityCallbackAdapter callback = TWSDK.getInstance().getActivityCallback();
        callback.onResume();
        callback.onStart();
        callback.onRestart();
        callback.onPause();
        callback.onStop();
        callback.onNewIntent(new Intent());
        callback.onActivityResult(1, 0, null);
        callback.onRequestPermissionsResult(1, new String[0], new int[0]);
        callback.onBackPressed();
        callback.onDestroy();
        // The list must match the calls one for one and in order, so each event is forwarded
        // exactly once.
        assertEquals(Arrays.asList("onResume", "onStart", "onRestart", "onPause", "onStop", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onBackPressed", "onDestroy"), forwarded);
    }
}
