/*
 * Starts a login and turns a successful platform login into an SDK user. With a platform and a
 * lock-login-channel status of 2, the platform login runs first. Its JSON result is posted to the
 * platform-login endpoint, and the server reply goes to loginSuccess. Otherwise SDKActivity opens
 * at position 1 and handles login there. Failures report 211 through the listener given to the
 * constructor. Success reports 210 through the listener that QYSdkManager currently holds.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.SDKCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 登录：loginMode 为 2 且有第三方平台时走平台登录，再用平台用户换取 SDK 用户；否则打开 SDK 登录界面。
 * 所有登录成功都经过 loginSuccess。
 */
public class QYPlatformLogin {
    private final Activity mActivity;
    private final QYSdkSetting mSdkSetting;
    private final QYIPlatformSdk mPlatformSdk;
    private final SDKCallBackListener mOnLoginListener;

    public QYPlatformLogin(Activity activity, QYSdkSetting sdkSetting, QYIPlatformSdk platformSdk,
                           SDKCallBackListener onLoginListener) {
        this.mActivity = activity;
        this.mSdkSetting = sdkSetting;
        this.mPlatformSdk = platformSdk;
        this.mOnLoginListener = onLoginListener;
    }

    public void platformLogin() {
        // All three conditions are needed. A missing platform, a null setting or any other status
        // value falls through to the SDK's own login screen.
        if (mPlatformSdk != null && mSdkSetting != null && mSdkSetting.getLockLoginChannelStatus() == 2) {
            Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 第三方平台登录 loginPlatformSdk()");
            mPlatformSdk.loginPlatformSdk(mActivity, mSdkSetting, new QYPlatformCallBackListener() {
                @Override
                public void callBack(int code, String msg, boolean isShowBrProgress) {
                    // Codes other than 3 and 5 are ignored, so no callback reaches
                    // mOnLoginListener for them.
                    if (code == 3) {
                        exchangePlatformUser(msg);
                    } else if (code == 5) {
                        mOnLoginListener.callBack(211, "登录失败");
                    }
                }
            });
        } else {
            Intent intent = new Intent(mActivity, SDKActivity.class);
            // Position 1 is how SDKActivity is asked to open on its login view.
            intent.putExtra("KEY_POSITION", 1);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 用平台登录结果（{"channel_user_id","channel_user_age"}）在 /platform/login 换取 SDK 用户
     */
    private void exchangePlatformUser(String platformJson) {
        // Every top-level JSON value is sent as a string. For example,
        // {"channel_user_id":123,"channel_user_age":4} posts channel_user_id=123 and
        // channel_user_age=4, alongside the common parameters.
        Map<String, String> postMap = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(platformJson);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                postMap.put(key, jo.optString(key));
            }
        } catch (JSONException e) {
            mOnLoginListener.callBack(211, "平台登录数据错误");
            return;
        }
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_PLATFORM_LOGIN), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = responseBody == null ? "" : new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "平台登录JSON结果 -> " + json);
                        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
                        // Success needs HTTP 200 and a status whose string form is "1". A 200
                        // reply with status 0 takes the failure branch.
                        if (statusCode == 200 && map != null && map.get("status") != null
                                && "1".equals(map.get("status").toString())) {
                            // A null password marks this as a platform login, so the token is
                            // remembered and no history entry is written.
                            loginSuccess(mActivity, map, null);
                        } else {
                            // Uses the server's msg when present; otherwise it uses the fixed
                            // login-failed text.
                            mOnLoginListener.callBack(211, map != null && map.get("msg") != null ? map.get("msg").toString() : "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // A status code of 0 here means no HTTP response arrived.
                        mOnLoginListener.callBack(211, "登录失败（statusCode=" + statusCode + "）");
                    }
                });
    }

    /**
     * 登录成功（所有登录方式的唯一出口）：保存账号、登录历史（密码用设备号编码）、登录数据，然后回调 210，
     * msg 为含 token、userName、account、userId 的 JSON。
     *
     * @param loginMap 服务器的登录返回
     * @param password 明文密码；平台登录没有密码时传 null（用 token 记住账号，不记历史）
     */
    public static void loginSuccess(Activity activity, Map<String, Object> loginMap, String password) {
        // Missing userName or token become empty strings instead of null, so the saved account and
        // the 210 JSON never hold null for them.
        String account = loginMap.get("userName") == null ? "" : loginMap.get("userName").toString();
        String token = loginMap.get("token") == null ? "" : loginMap.get("token").toString();
        // Null and the empty string both count as no password. For example, password "" is treated
        // exactly like a platform login.
        boolean isPlatformLogin = TextUtils.isEmpty(password);
        // A password login stores the password, for example "abc". A platform login stores the
        // token in its place and passes true for the platform flag.
        UserCookies.getInstance(activity).saveUserInfo(account, isPlatformLogin ? token : password,
                false, isPlatformLogin, "");
        // The login data is loaded before the history entry is saved, because that entry reads the
        // game name from LoginDataContainer.
        LoginDataContainer.getInstance().initData(loginMap);
        // History is written only for password logins. It stores the password encoded with this
        // device's id, never the plain text.
        if (!isPlatformLogin) {
            new LoginHistoryService(activity).save(account,
                    MD5Encode.authEncode(password, Utils.getInstance().getDeviceId(activity)),
                    LoginDataContainer.getInstance().getGameName());
        }
        JSONObject result = new JSONObject();
        try {
            result.put("token", token);
            result.put("userName", account);
            result.put("account", account);
            result.put("userId", loginMap.get("userId") == null ? "" : loginMap.get("userId").toString());
        } catch (JSONException e) {
            Log.d(QYSdkManager.QiYuSdkTag, "登录结果组装失败 -> " + e.getMessage());
        }
        Log.d(QYSdkManager.QiYuSdkTag, "登录成功 -> " + account);
        // The current SDK-wide listener is read at call time, since this static method has no
        // instance listener. If it is null, login data is still saved but nobody is notified.
        SDKCallBackListener listener = QYSdkManager.defaultSDK().getOnLoginListener();
        if (listener != null) {
            listener.callBack(210, result.toString());
        }
    }
}
