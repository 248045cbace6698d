/*
 * Verifies a login token with the user server and hands the decoded JSON reply to a caller's
 * callback. getUserId builds a form of appId, token and a sign made by getMD5, posts it
 * asynchronously, and reports back through DataCallBack's onError, onSuccess and onFinish. A
 * lazily created singleton keeps the first Context it receives and uses it only for the network
 * check; getMD5 is static and works without the singleton.
 */
package com.calrovel.game.sdk.task.liulian;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UserRequest {
    /**
     * Set only by the constructor, which runs once, so Contexts passed to later getInstance calls
     * are not stored.
     */
    private static Context mContext;
    private static UserRequest instance = null;

    public static synchronized UserRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserRequest(context);
        }
        return instance;
    }

    private UserRequest(Context context) {
        mContext = context;
    }

    public  void getUserId(String appId, String appKey, String token, final DataCallBack<Map<String, Object>> dataCallBack) {
        // With no connection the error is reported at once and no request is sent, so onFinish is
        // never called on this path.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            if (dataCallBack != null) {
                dataCallBack.onError("网络连接异常");
            }
            return;
        }
        Map<String, String> postMap = new HashMap<>();
        postMap.put("appId", appId);
        postMap.put("token", token);
        // The sign is the MD5 of appId, appKey and token joined with no separator; for appId "1",
        // appKey "k" and token "t" it hashes "1kt". appKey itself is not sent.
        postMap.put("sign", getMD5(appId + appKey + token));
        for (Map.Entry<String, String> stringStringEntry : postMap.entrySet()) {
            // Only the form's keys are logged, not their values.
            Log.d("UserRequest", stringStringEntry.getKey());
        }
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/game/verify/login"), postMap, new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                // The body is decoded before the callback null check, so decoding happens even
                // when nobody listens.
                Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(response), null);
                if (dataCallBack == null) {
                    return;
                }
                // A non-200 status or a body that decodes to null is reported as a login failure
                // rather than passed on.
                if (statusCode != 200 || null == dataMap) {
                    dataCallBack.onError("登录失败");
                } else {
                    dataCallBack.onSuccess(dataMap);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                if (dataCallBack != null) {
                    dataCallBack.onError("登录失败" + error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                if (dataCallBack != null) {
                    dataCallBack.onFinish();
                }
            }
        });
    }

    /**
     * Returns 32 lowercase hex characters; a missing algorithm or charset is rethrown as an
     * unchecked RuntimeException.
     */
    public static String getMD5(String val) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(val.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so byte 0x0A would give "a"; the padding
            // makes it "0a" and keeps every byte two characters wide.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
