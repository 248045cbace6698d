/*
 * Runs two requests, an age-group check and an age-group report, through TwitterRestClient.post
 * with the common parameters from NewFetchSdkUrlParams. A single shared instance serves all
 * callers, and each getInstance call replaces its stored Context. Both handlers accept a reply
 * only when it has HTTP 200 and passes isOk. Error text comes from msgOf or a fixed fallback.
 * checkAge reports through a DataCallBack and forwards onFinish; updateIsAdult reports through
 * SDKCallBackListener codes.
 */
package com.calrovel.game.sdk.task.liulian;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.SDKCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 年龄段查询与上报。年龄段：0 未知，1 八岁以下，2 八至十六岁，3 十六至十八岁，4 成年
 */
public class UserAgeRequest {
    private static UserAgeRequest mInstance;
    private Context mContext;

    private UserAgeRequest() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The last caller's context
     * is used by every later request.
     */
    public static synchronized UserAgeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserAgeRequest();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * 查询当前用户的年龄段：onSuccess(年龄段) 或 onError，然后 onFinish
     */
    public void checkAge(final DataCallBack<Integer> callBack) {
        // Passing null means only the common parameters are sent, and the user is identified by
        // userToken when logged in.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_AGE_CHECK), new NewFetchSdkUrlParams(mContext).fetchParams(null),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = responseBody == null ? "" : new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "查询年龄段JSON结果 -> " + json);
                        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
                        // ageType must be present as well as an ok status; an ok reply without
                        // ageType goes to onError.
                        if (statusCode == 200 && isOk(map) && map.get("ageType") != null) {
                            // The value's string form is parsed as an int. For example, "4" gives
                            // 4, which the class comment lists as adult.
                            callBack.onSuccess(Integer.parseInt(map.get("ageType").toString()));
                        } else {
                            callBack.onError(msgOf(map, "查询年龄段失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        callBack.onError("查询年龄段失败（statusCode=" + statusCode + "）");
                    }

                    // Forwarded so the DataCallBack sees onFinish after onSuccess or onError,
                    // matching its documented order.
                    @Override
                    public void onFinish() {
                        callBack.onFinish();
                    }
                });
    }

    /**
     * 上报年龄段：成功 250，失败 251
     */
    public void updateIsAdult(String ageType, final SDKCallBackListener listener) {
        Map<String, String> postMap = new HashMap<>();
        // The age group is sent exactly as the caller's string; it is not checked against the
        // range 0 to 4 here.
        postMap.put("ageType", ageType);
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_AGE_REPORT), new NewFetchSdkUrlParams(mContext).fetchParams(postMap),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = responseBody == null ? "" : new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "上报年龄段JSON结果 -> " + json);
                        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
                        // Only the status is checked here; the reply needs no other field.
                        if (statusCode == 200 && isOk(map)) {
                            listener.callBack(250, "上报年龄段成功");
                        } else {
                            listener.callBack(251, msgOf(map, "上报年龄段失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        listener.callBack(251, "上报年龄段失败（statusCode=" + statusCode + "）");
                    }
                });
    }

    /**
     * Requires a decoded map whose status has the string form "1". A null map, a missing status or
     * any other value gives false.
     */
    private static boolean isOk(Map<String, Object> map) {
        return map != null && map.get("status") != null && "1".equals(map.get("status").toString());
    }

    /**
     * Returns the server's msg if there is one; a null map or a missing msg returns the caller's
     * fallback.
     */
    private static String msgOf(Map<String, Object> map, String fallback) {
        return map != null && map.get("msg") != null ? map.get("msg").toString() : fallback;
    }
}
