/*
 * Sends one role report built from a QYGameRoleInfo and maps the reply to 231 or 232 on the given
 * listener. A single shared instance serves all callers, and each getInstance call replaces its
 * stored Context, so later requests use the most recent caller's context. The post carries the
 * role fields merged over the common parameters from NewFetchSdkUrlParams. Success needs HTTP 200
 * and a status of "1".
 */
package com.calrovel.game.sdk.task.liulian;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.SDKCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报游戏角色：成功 231，失败 232
 */
public class UpdateGameRoleTask {
    private static UpdateGameRoleTask mInstance;
    private Context mContext;

    private UpdateGameRoleTask() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The context swap also
     * happens inside the lock.
     */
    public static synchronized UpdateGameRoleTask getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UpdateGameRoleTask();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    public void updateGameRole(final SDKCallBackListener listener, QYGameRoleInfo roleInfo) {
        Map<String, String> postMap = new HashMap<>();
        // uploadType and balance go through String.valueOf rather than text; the string fields
        // below map null to "".
        postMap.put("uploadType", String.valueOf(roleInfo.getUploadType()));
        // text turns a missing value into an empty parameter. For example, a null serverName is
        // sent as serverName= with no value.
        postMap.put("serverId", text(roleInfo.getServerId()));
        postMap.put("serverName", text(roleInfo.getServerName()));
        postMap.put("roleId", text(roleInfo.getRoleId()));
        postMap.put("roleName", text(roleInfo.getRoleName()));
        postMap.put("roleLevel", text(roleInfo.getRoleLevel()));
        postMap.put("roleCTime", text(roleInfo.getRoleCTime()));
        postMap.put("balance", String.valueOf(roleInfo.getBalance()));
        postMap.put("roleVip", text(roleInfo.getRoleVip()));
        postMap.put("reincarnation", text(roleInfo.getReincarnation()));
        postMap.put("fightingCapacity", text(roleInfo.getFightingCapacity()));
        postMap.put("partyName", text(roleInfo.getPartyName()));
        // These role keys are business parameters, so they override common parameters that share a
        // name.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_GAME_ROLE), new NewFetchSdkUrlParams(mContext).fetchParams(postMap),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = responseBody == null ? "" : new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "上报角色JSON结果 -> " + json);
                        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
                        // The status must read "1" as a string, so a reply of status 1 and one of
                        // "1" are both accepted.
                        if (statusCode == 200 && map != null && map.get("status") != null
                                && "1".equals(map.get("status").toString())) {
                            listener.callBack(231, "上报角色成功");
                        } else {
                            // The server's msg is preferred; the fixed role-report-failed text
                            // covers a reply that is missing or cannot be decoded.
                            listener.callBack(232, map != null && map.get("msg") != null ? map.get("msg").toString() : "上报角色失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // A status code of 0 here means no HTTP response arrived.
                        listener.callBack(232, "上报角色失败（statusCode=" + statusCode + "）");
                    }
                });
    }

    /**
     * Returns the value unchanged unless it is null, in which case it returns "".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
