/*
 * Builds the common request parameters used by the SDK's HTTP calls. fetchParams returns a new map
 * each time, so callers can change it freely.
 */
package com.calrovel.game.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 请求的公共参数：appId、channel、deviceId、sdkVersion，已登录时加 userToken；不加签名（调用方自己签）
 */
public class NewFetchSdkUrlParams {
    private final Context mContext;

    public NewFetchSdkUrlParams(Context context) {
        this.mContext = context;
    }

    /**
     * @param extra 业务参数，可为 null；与公共参数同名时以业务参数为准
     * @return 新的参数 Map
     */
    public Map<String, String> fetchParams(Map<String, String> extra) {
        // appId and channel become "" when missing; deviceId and sdkVersion are always added.
        Map<String, String> params = new HashMap<>();
        QYSdkSetting setting = QYSdkManager.defaultSDK().getBoRanSdkSetting();
        params.put("appId", setting == null || setting.getAppid() == null ? "" : setting.getAppid());
        params.put("channel", QYSdkManager.getChannel() == null ? "" : QYSdkManager.getChannel());
        params.put("deviceId", Utils.getInstance().getDeviceId(mContext));
        params.put("sdkVersion", QYSdkManager.SDK_VERSION_NAME);
        String token = LoginDataContainer.getInstance().getUserToken();
        // userToken is added only when a non-empty token exists and UserCookies reports logged in;
        // either check failing leaves it out.
        if (!TextUtils.isEmpty(token) && UserCookies.getInstance(mContext).isLogin()) {
            params.put("userToken", token);
        }
        // Added last so business keys win. For example, extra {"channel":"x"} replaces the common
        // channel value with x.
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }
}
