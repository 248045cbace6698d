/*
 * Drives GuoPanYSdkImpl through init, login, pay, role upload and exit on a Robolectric activity.
 * HTApiImpl's static fields are used both to choose its answers (paid or not, the certified ID,
 * the ID entered in the cert window) and to read back what the SDK handed it. Results from both
 * listener types land in codes as "code message" strings in call order, so each test clears codes
 * before the step it checks and compares the whole list. The pay, role and exit tests first run
 * init with the permission granted, then login.
 */
package com.daldara.game.sdk.platform.guopany;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.PluginActivity;
import com.obsato.sdk.proguard.api.HTApiImpl;
import com.obsato.sdk.proguard.loader.ApiLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** GuoPanYSdkImpl driven as the channel SDK (its host) drives it; the game bundles hjy_key_bean.json. */
@RunWith(RobolectricTestRunner.class)
public class GuoPanYSdkImplTest {
    private final GuoPanYSdkImpl sdk = new GuoPanYSdkImpl();
    private final DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
    private final List<String> codes = new ArrayList<>();
    /**
     * Both listeners record "code message", so one list holds results of either kind in call
     * order; the progress argument is dropped.
     */
    private final PlatformCallBackListener listener = (code, msg, progress) -> codes.add(code + " " + msg);
    private final SDKCallBackListener sdkListener = (code, msg) -> codes.add(code + " " + msg);
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Static fields outlive the test instance, so each test resets them to: not paid, an
        // already certified ID of a 20-year-old, and nothing entered in the cert window.
        HTApiImpl.mPaid = false;
        HTApiImpl.mCertIdCard = idCard(20);
        HTApiImpl.mCertWindowIdCard = null;
    }

    /** initPlatformSdk; the PluginActivity it starts asks the permissions and the player answers. */
    private void init(int answer) {
        sdk.initPlatformSdk(game, setting, listener);
        // getNextStartedActivity yields the intent that initPlatformSdk fired, so the activity
        // built here is the one the SDK launched.
        PluginActivity plugin = Robolectric.buildActivity(PluginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(plugin).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(asked));
        // Request code 100 and the storage grant are fixed; only the phone-state answer varies
        // between tests.
        plugin.onRequestPermissionsResult(100, asked, new int[]{PERMISSION_GRANTED, answer});
        assertTrue(plugin.isFinishing());
    }

    private static String idCard(int age) {
        // Builds an 18-character ID from 6 digits, the birth year, 0101 and 1234. In year Y,
        // idCard(20) has birth year Y - 20 and birthday January 1, so the holder is exactly 20 on
        // any day of that year.
        return "110101" + (Calendar.getInstance().get(Calendar.YEAR) - age) + "01011234";
    }

    private void login() {
        codes.clear();
        sdk.loginPlatformSdk(game, setting, listener);
    }

    /**
     * The login message expected for code 3: the uin of the newest API object as channel_user_id,
     * and the age as a string.
     */
    private String loggedIn(String age) {
        return "3 {\"channel_user_id\":\"" + HTApiImpl.mLatest.getLoginUin() + "\",\"channel_user_age\":\"" + age + "\"}";
    }

    @Test
    public void initAsksPermissionsAndMakesTheApiOnlyWhenGranted() {
        // A denial must leave the API object as it was and report code 2. The same sdk then
        // accepts a second init, which on a grant makes a new API object, loads the API and
        // reports code 1.
        HTApiImpl before = HTApiImpl.mLatest;
        init(PERMISSION_DENIED);
        assertSame(before, HTApiImpl.mLatest);
        assertEquals(Arrays.asList("2 初始化失败,权限被拒绝"), codes);

        codes.clear();
        init(PERMISSION_GRANTED);
        assertTrue(HTApiImpl.mLatest != before && ApiLoader.getInstance().isLoaded());
        assertEquals(Arrays.asList("1 初始化成功"), codes);
    }

    @Test
    public void loginReportsUidWithCertifiedAgeElseOpensTheCertWindow() {
        init(PERMISSION_GRANTED);
        login();
        assertEquals(Arrays.asList(loggedIn("20")), codes);

        // Without a certified ID, the ID entered in the cert window gives the age (16 here); with
        // neither ID, login reports code 5.
        HTApiImpl.mCertIdCard = null;
        HTApiImpl.mCertWindowIdCard = idCard(16);
        login();
        assertEquals(Arrays.asList(loggedIn("16")), codes);

        HTApiImpl.mCertIdCard = null;
        HTApiImpl.mCertWindowIdCard = null;
        login();
        assertEquals(Arrays.asList("5 登录失败"), codes);
    }

    @Test
    public void payChecksTheParamsAndAnswersUnpaidUnlessPaid() {
        init(PERMISSION_GRANTED);
        login();
        PayData pay = new PayData();
        pay.setProductName("元宝");
        pay.setProductDec("");
        pay.setProductId("p1");
        pay.setBoRanOrderNum("o1");
        pay.setMoney(6);
        pay.setProductCount(1);
        pay.setRoleId("r1");
        pay.setServerId("s1");
        codes.clear();
        sdk.payPlatformSdk(game, pay, setting, listener);
        // The first pay's HTBuyParams is read back. Its description is the fixed text asserted,
        // not the empty product description, and the order number goes to both mSerialNumber and
        // mReserved.
        HTBuyParams sent = HTApiImpl.mOrders.get(0);
        assertEquals("\u8d2d\u4e70", sent.mPaymentDes);
        assertEquals("o1", sent.mSerialNumber);
        assertEquals("o1", sent.mReserved);
        assertEquals(6f, sent.mItemPrice, 0f);

        // With mPaid set, the same order reports code 6; an empty product name then fails with
        // code 8 and a toast naming mItemName.
        HTApiImpl.mPaid = true;
        sdk.payPlatformSdk(game, pay, setting, listener);
        pay.setProductName("");
        sdk.payPlatformSdk(game, pay, setting, listener);
        // Runs posted main-thread work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("mItemName"));
        assertEquals(Arrays.asList("8 支付失败", "6 支付成功", "8 支付失败"), codes);
    }

    @Test
    public void roleUploadTypeFollowsTheUploadType() {
        init(PERMISSION_GRANTED);
        login();
        // Pairs of GameRoleInfo upload type and the mType expected on the newest player info: 2 to
        // 100, 3 to 102, 4 to 101, and another type such as 1 to 0.
        int[][] types = {{2, 100}, {3, 102}, {4, 101}, {1, 0}};
        for (int[] type : types) {
            GameRoleInfo role = new GameRoleInfo();
            role.setServerId("s1");
            role.setRoleId("r1");
            role.setRoleLevel("30");
            role.setRoleVip("5");
            role.setUploadType(type[0]);
            sdk.commitGameRole(role);
            assertEquals(type[1], HTApiImpl.mPlayerInfos.get(HTApiImpl.mPlayerInfos.size() - 1).mType);
        }
        // The first upload shows that level and VIP pass through as strings.
        assertEquals("5", HTApiImpl.mPlayerInfos.get(0).mGameVipLevel);
        assertEquals("30", HTApiImpl.mPlayerInfos.get(0).mGameLevel);
        // A GameRoleInfo with nothing set must not be recorded, so the count stays at the four
        // from the loop.
        sdk.commitGameRole(new GameRoleInfo());
        assertEquals(4, HTApiImpl.mPlayerInfos.size());
    }

    @Test
    public void exitAsksOnBackAndTheSdksOwnLogoutGives215() {
        init(PERMISSION_GRANTED);
        login();
        codes.clear();
        // A key other than back neither consumes the key nor opens a dialog. Back opens a dialog
        // whose negative button reports 242 退出取消.
        assertFalse(sdk.exitGame(game, KeyEvent.KEYCODE_VOLUME_UP, null, sdkListener));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(sdk.exitGame(game, KeyEvent.KEYCODE_BACK, null, sdkListener));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After game.finish(), back reports 242 退出失败 instead.
        game.finish();
        sdk.exitGame(game, KeyEvent.KEYCODE_BACK, null, sdkListener);
        assertEquals(Arrays.asList("242 退出取消", "242 退出失败"), codes);

        // A logout the API starts by itself reaches the listener set here as code 215, and the API
        // object is kept rather than replaced.
        sdk.setOnLogoutListener(sdkListener);
        HTApiImpl api = HTApiImpl.mLatest;
        api.playerLogout();
        assertEquals("215 注销成功", codes.get(2));
        assertSame(api, HTApiImpl.mLatest);
    }
}
