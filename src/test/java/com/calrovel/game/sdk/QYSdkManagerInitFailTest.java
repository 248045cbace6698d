/*
 * Covers three ways SDK initialisation fails, and what a failed SDK does afterwards. Each failure
 * must reach the game's init callback as 103 with its own message. onDestroy between attempts
 * resets the SDK so the next init starts fresh. After the last failure, login, pay, role report
 * and age report are each refused through their own callbacks.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QYSdkManagerInitFailTest extends SdkTestSupport {

    @Test
    public void initFailuresGive103AndTheJobsAreRefused() throws Exception {
        // An empty appId gives 103 with the appId-not-set message.
        init("");
        assertEquals("[103 APPID未设置！]", initCalls.toString());
        QYSdkManager.defaultSDK().onDestroy(game);

        init("9999"); // the server does not know this app: status 0
        assertEquals("[103 应用不存在：appId=9999]", initCalls.toString());
        QYSdkManager.defaultSDK().onDestroy(game);

        // The app is registered this time, but the SDK is pointed at port 1 on the loopback
        // address, so the failure comes from the connection and not from the server's answer.
        System.setProperty("qy.sdk.server", "http://127.0.0.1:1"); // nothing listens there
        server.addApp("1001");
        init("1001");
        assertEquals("[103 游戏SDK初始化失败]", initCalls.toString());
        // The failed init must also leave the success flag unset.
        assertFalse(InitDataContainer.getInstance().isInitSuc());

        // an SDK that did not initialise refuses the jobs
        List<String> calls = new ArrayList<>();
        QYSdkManager sdk = QYSdkManager.defaultSDK();
        sdk.login(game, (code, msg) -> calls.add("login " + code + " " + msg));
        sdk.pay(game, new QYPayData(), (code, msg) -> calls.add("pay " + code + " " + msg));
        sdk.reportGameRole(game, new QYGameRoleInfo(), (code, msg) -> calls.add("role " + code));
        sdk.reportAdult(game, "110101200001011234", (code, msg) -> calls.add("adult " + code));
        // Login and pay answer with codes and messages of their own (211 and 222), while role and
        // age reports answer with init's 103. Only codes are recorded for those two, so their
        // messages are not checked.
        assertEquals("[login 211 未初始化SDK！, pay 222 SDK未初始化成功, role 103, adult 103]", calls.toString());
    }
}
