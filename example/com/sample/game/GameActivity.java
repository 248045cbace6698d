/*
 * A game screen that hands every SDK call to the shared QYSdkManager.defaultSDK() instance and
 * prints each result through one SDKCallBackListener. onCreate sets the app id and key, registers
 * the logout listener and runs initSDK, and then forwards onCreate. The public action methods
 * build their request objects with fixed server and role values, and the example runner calls them
 * after init. Resume, pause, activity results and key presses are forwarded to the same manager,
 * so it sees this activity's lifecycle as well as the calls.
 */
package com.sample.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.task.DataCallBack;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;

/**
 * 游戏的主界面：按 SDK 的接入方式调用 QYSdkManager，把每个回调的 code 和 msg 打印出来。
 */
public class GameActivity extends Activity {
    /**
     * The runner registers this same id with its server before building the activity, so the init
     * request finds a matching app.
     */
    public static final String APP_ID = "10001";

    /**
     * One listener for every call, so the output tells results apart by code and message only.
     */
    private final SDKCallBackListener mPrinter = new SDKCallBackListener() {
        @Override
        public void callBack(int code, String msg) {
            System.out.println("  callback " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QYSdkSetting setting = new QYSdkSetting();
        setting.setAppid(APP_ID);
        setting.setAppkey("game-app-key");
        try {
            // Both calls can throw SDKCallbackListenerNullException; that is caught below, so a
            // failed init does not stop onCreate.
            QYSdkManager.defaultSDK().setOnLogoutListener(mPrinter);
            QYSdkManager.defaultSDK().initSDK(this, setting, mPrinter);
        } catch (SDKCallbackListenerNullException e) {
            // The failure is printed and not rethrown, and the manager's onCreate on the next line
            // still runs.
            e.printStackTrace();
        }
        QYSdkManager.defaultSDK().onCreate(this);
    }

    public void login() throws SDKCallbackListenerNullException {
        QYSdkManager.defaultSDK().login(this, mPrinter);
    }

    public void pay(float money) throws SDKCallbackListenerNullException {
        QYPayData payData = new QYPayData();
        // The amount comes from the caller, for example 6f from the runner; every other order
        // field is fixed, so successive calls differ only in money.
        payData.setMoney(money);
        payData.setProductName("60元宝");
        payData.setProductDec("60元宝");
        payData.setProductId("gold60");
        payData.setProductCount(1);
        payData.setServerId("s1");
        payData.setServerName("一区");
        payData.setRoleId("r1");
        payData.setRoleName("勇者");
        payData.setRoleLevel("10");
        payData.setExtInfo("order-of-game-1");
        QYSdkManager.defaultSDK().pay(this, payData, mPrinter);
    }

    public void reportRole() throws SDKCallbackListenerNullException {
        QYGameRoleInfo role = new QYGameRoleInfo();
        // Upload type 1 is passed through as it stands; the manager receives the whole role
        // object.
        role.setUploadType(1);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        role.setRoleVip("1");
        QYSdkManager.defaultSDK().reportGameRole(this, role, mPrinter);
    }

    public void checkAge() throws SDKCallbackListenerNullException {
        // The age result arrives as an Integer through DataCallBack and not through mPrinter;
        // onFinish does nothing.
        QYSdkManager.defaultSDK().checkAge(new DataCallBack<Integer>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Integer ageType) {
                System.out.println("  age type " + ageType);
            }

            @Override
            public void onError(String msg) {
                System.out.println("  age error " + msg);
            }
        });
    }

    public void reportAdult(String idCard) throws SDKCallbackListenerNullException {
        QYSdkManager.defaultSDK().reportAdult(this, idCard, mPrinter);
    }

    public void realName() throws SDKCallbackListenerNullException {
        // The listener is set before the popup is shown, so the popup's result is printed through
        // mPrinter.
        QYSdkManager.defaultSDK().setOnAuthenticationListener(this, mPrinter);
        QYSdkManager.defaultSDK().showRealNamePopup(this);
    }

    public void logout() {
        QYSdkManager.defaultSDK().logout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result means the manager took the key and the event is consumed; otherwise the
        // default Activity handling runs.
        if (QYSdkManager.defaultSDK().exitGame(this, keyCode, event, mPrinter)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward passes this activity, so the manager knows which screen changed
        // state.
        QYSdkManager.defaultSDK().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QYSdkManager.defaultSDK().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by the SDK come back here and are handed on with all three
        // values unchanged.
        QYSdkManager.defaultSDK().onActivityResult(this, requestCode, resultCode, data);
    }
}
