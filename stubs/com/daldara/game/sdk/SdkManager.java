/*
 * Stand-in for the HuanJuYou channel's own SDK (com.daldara.game.sdk.SdkManager), which cannot be
 * had here. Plain and computed from its input; it keeps what it is told:
 * - initSDK: 101 with an app id and key, else 103;
 * - login: after init, 210 with a JSON text holding the token it issues (from the app id and a
 *   login counter) and the account; before init, or when the player closes the channel's login
 *   (a test's own call setLoginClosed(true)), 211. The channel's account service, which the
 *   game server asks at /game/verify/login, learns each issued token through the
 *   OnTokenIssuedListener (tests and the example pass it on to StandInServer.addToken);
 * - pay: 222 (unpaid) unless a test's own call setPaid(true); 222 too without a login; orders kept;
 * - reportGameRole: 231 with role and server id, else 232; roles kept;
 * - exitGame: the channel shows no exit dialog of its own, so 243 (the game asks);
 * - logout() / switchAccount(): the player leaves inside the channel SDK: 215 / 216 to the logout
 *   listener;
 * - lifecycle calls and showFloatingButton are recorded by name in getCalls().
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {
    private static final String TAG = "DaldaRaSdkManager";

    private static SdkManager mInstance;

    private DaldaRaSdkSetting mSetting;
    private boolean mIsInit = false;
    private int mLoginCount = 0;
    private String mToken;
    /** 未支付，除非测试自己设为已支付 */
    private boolean mPaid = false;
    /** 玩家关闭了渠道登录界面，只有测试自己会设置 */
    private boolean mLoginClosed = false;
    private SDKCallBackListener mOnLogoutListener;
    private OnTokenIssuedListener mOnTokenIssuedListener;
    private final List<String> mCalls = new ArrayList<>();
    private final List<PayData> mPayDatas = new ArrayList<>();
    private final List<GameRoleInfo> mGameRoleInfos = new ArrayList<>();

    public static synchronized SdkManager defaultSDK() {
        if (mInstance == null) {
            mInstance = new SdkManager();
        }
        return mInstance;
    }

    public void initSDK(Activity activity, DaldaRaSdkSetting setting, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        checkListener(listener);
        mSetting = setting;
        mIsInit = setting != null && !TextUtils.isEmpty(setting.getAppid()) && !TextUtils.isEmpty(setting.getAppkey());
        Log.d(TAG, "initSDK: " + setting + " -> " + mIsInit);
        listener.callBack(mIsInit ? 101 : 103, mIsInit ? "初始化成功" : "初始化失败：缺少appid或appkey");
    }

    public void login(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        checkListener(listener);
        if (!mIsInit || mLoginClosed) {
            listener.callBack(211, mIsInit ? "玩家关闭了登录界面" : "未初始化");
            return;
        }
        mLoginCount++;
        mToken = Md5.MD5(mSetting.getAppid() + ":" + mSetting.getAppkey() + ":" + mLoginCount);
        JSONObject json = new JSONObject();
        try {
            json.put("token", mToken);
            json.put("account", "hjy" + mLoginCount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "login: " + json);
        if (mOnTokenIssuedListener != null) {
            mOnTokenIssuedListener.onTokenIssued(mToken, "hjy" + mLoginCount);
        }
        listener.callBack(210, json.toString());
    }

    public void pay(Activity activity, PayData payData, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        checkListener(listener);
        mPayDatas.add(payData);
        Log.d(TAG, "pay: " + payData);
        if (mToken == null) {
            listener.callBack(222, "未登录");
        } else if (mPaid) {
            listener.callBack(223, "支付成功");
        } else {
            listener.callBack(222, "未支付");
        }
    }

    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener listener)
            throws SDKCallbackListenerNullException {
        checkListener(listener);
        mGameRoleInfos.add(gameRoleInfo);
        boolean ok = !TextUtils.isEmpty(gameRoleInfo.getRoleId()) && !TextUtils.isEmpty(gameRoleInfo.getServerId());
        listener.callBack(ok ? 231 : 232, ok ? "角色上报成功" : "角色信息不完整");
    }

    public void exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        mCalls.add("exitGame");
        listener.callBack(243, "由游戏自行弹出退出确认框");
    }

    public void setOnLogoutListener(SDKCallBackListener listener) {
        mOnLogoutListener = listener;
    }

    public void showFloatingButton(Activity activity) {
        mCalls.add("showFloatingButton");
    }

    /** 玩家在渠道SDK里注销 */
    public void logout() {
        mToken = null;
        if (mOnLogoutListener != null) {
            mOnLogoutListener.callBack(215, "注销成功");
        }
    }

    /** 玩家在渠道SDK里切换账号 */
    public void switchAccount() {
        mToken = null;
        if (mOnLogoutListener != null) {
            mOnLogoutListener.callBack(216, "切换账号");
        }
    }

    /** 渠道账号服务：登录签发的 token 与账号 */
    public interface OnTokenIssuedListener {
        void onTokenIssued(String token, String account);
    }

    public void setOnTokenIssuedListener(OnTokenIssuedListener listener) {
        mOnTokenIssuedListener = listener;
    }

    public void setLoginClosed(boolean loginClosed) {
        mLoginClosed = loginClosed;
    }

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    public List<String> getCalls() {
        return mCalls;
    }

    public List<PayData> getPayDatas() {
        return mPayDatas;
    }

    public List<GameRoleInfo> getGameRoleInfos() {
        return mGameRoleInfos;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCalls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCalls.add("onActivityResult");
    }

    public void onRestart(Activity activity) {
        mCalls.add("onRestart");
    }

    public void onStart(Activity activity) {
        mCalls.add("onStart");
    }

    public void onResume(Activity activity) {
        mCalls.add("onResume");
    }

    public void onPause(Activity activity) {
        mCalls.add("onPause");
    }

    public void onStop(Activity activity) {
        mCalls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        mCalls.add("onDestroy");
    }

    public void onBackPressed(Activity activity) {
        mCalls.add("onBackPressed");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mCalls.add("onRequestPermissionsResult");
    }

    private static void checkListener(SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
    }
}
