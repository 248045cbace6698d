/*
 * Turns the text of the /init response into a UserInitRes and reads each key with a fallback, so
 * absent keys give 0 or "" instead of failing. The nested newSdkVersion object, when present,
 * becomes a NewSdkVersionDTO attached to the result. Malformed JSON makes the method return null.
 */
package com.calrovel.game.sdk.data;

import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回 JSON 的解析
 */
public class JsonDataParser {

    /**
     * 解析 /init 的返回，JSON 格式不对时返回 null
     */
    public static UserInitRes userInitInfoParser(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            UserInitRes res = new UserInitRes();
            // Success needs status to be exactly 1; a missing status gives 0, and any other value,
            // for example 2, gives false.
            res.setSuccess(jo.optInt("status", 0) == 1);
            res.setMsg(text(jo, "msg"));
            // Modes default to 0 when the key is absent or not a number.
            res.setLoginMode(jo.optInt("loginMode", 0));
            res.setFloatingMode(jo.optInt("floatingMode", 0));
            res.setSplash_p(text(jo, "splash_p"));
            res.setSplash_h(text(jo, "splash_h"));
            res.setBulletinUrl(text(jo, "bulletinUrl"));
            res.setSdkTitle(text(jo, "sdkTitle"));
            res.setLoginFbTips(text(jo, "loginFbTips"));
            res.setForgotPwdUrl(text(jo, "forgotPwdUrl"));
            res.setUserClauseUrl(text(jo, "userClauseUrl"));
            res.setCustomerUrl(text(jo, "customerUrl"));
            res.setGameName(text(jo, "gameName"));
            // Without this object the result's newSdkVersion is never set.
            JSONObject version = jo.optJSONObject("newSdkVersion");
            if (version != null) {
                NewSdkVersionDTO dto = new NewSdkVersionDTO();
                dto.setUrl(text(version, "url"));
                dto.setIs_strong_update(text(version, "is_strong_update"));
                dto.setPackage_size(text(version, "package_size"));
                dto.setRemark(text(version, "remark"));
                dto.setVersion_name(text(version, "version_name"));
                res.setNewSdkVersion(dto);
            }
            return res;
        } catch (JSONException | NullPointerException e) {
            // The error is logged at debug level only; callers see null and must handle it.
            Log.d(QYSdkManager.QiYuSdkTag, "初始化数据解析失败 -> " + e.getMessage());
            return null;
        }
    }

    /** 字段的文本，缺少或为 null 时为 "" */
    private static String text(JSONObject jo, String key) {
        // isNull is true both for an absent key and for JSON null, so both give "" instead of the
        // text null that optString returns for JSON null.
        return jo.isNull(key) ? "" : jo.optString(key, "");
    }
}
