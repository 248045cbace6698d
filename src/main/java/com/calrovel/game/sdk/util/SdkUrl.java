/*
 * Builds service URLs by joining a domain chosen by the DEBUG flag with path constants, and builds
 * signed parameter strings. genParamsStr writes the parameters in the map's own iteration order
 * and appends a sign from getSign. getSign sorts the parameters by key, adds the secret under
 * "key", and hashes the joined text with Md5.MD5.
 */
package com.calrovel.game.sdk.util;

import com.daldara.game.common.util.Md5;

import java.util.Map;
import java.util.TreeMap;

public class SdkUrl {
    /**
     * Mutable and static: changing it switches both URL getters for every later call.
     */
    public static boolean DEBUG = false;
    public static final String NEW_PAY_DOMAIN = "https://pay.sdk.example";
    public static final String NEW_PAY_DOMAIN_TEST = "https://pay.sdk.example";
    private static final String NEW_USER_DOMAIN = "https://user.sdk.example";
    private static final String NEW_USER_DOMAIN_TEST = "https://user.sdk.example";
    public static final String PAY_INIT = "/game/init";  //初始化接口
    public static final String USER_INIT = "/init";
    public static final String USER_GAME_ROLE = "/game/role";
    public static final String USER_LOGIN = "/login";
    public static final String USER_BIND_IDENTIFY = "/user/bind_identify";
    public static final String USER_PLATFORM_LOGIN = "/platform/login";
    public static final String USER_REGIST_AUTO = "/register/auto";
    public static final String USER_BIND_PHONE_AUTH_CODE = "/user/bind_phone/auth";
    public static final String USER_BIND_PHONE_GET_CODE = "/user/bind_phone/get_code";
    public static final String SANDCASH_GAME_WECHAT = "https://payapi.sdk.example/game/pay/weChat.html";  //游戏订单支付接口
    public static final String SANDCASH_COIN_WECHAT = "https://payapi.sdk.example/coin/pay/weChat.html";
    public static final String USER_AGE_REPORT = "/user/send/age_type";
    public static final String USER_AGE_CHECK = "/user/check/age_type";
    public static final String USER_LOGIN_USER_NAME = "/register/user_name";
    public static final String USER_LOGIN_AUTH_PHONE = "/register/auth_phone";
    public static final String USER_LOGIN_GET_PHONE = "/register/get_phone";

    public static String getNewUserUrl(String cmd) {
        // No separator is inserted, so cmd must start with "/": "/login" becomes the user domain
        // followed by "/login".
        return (DEBUG ? NEW_USER_DOMAIN_TEST : NEW_USER_DOMAIN) + cmd;
    }

    public static String getNewPayUrl(String cmd) {
        return (DEBUG ? NEW_PAY_DOMAIN_TEST : NEW_PAY_DOMAIN) + cmd;
    }

    /**
     * Values are not URL-encoded and the secret itself is left out of the output. With a HashMap
     * the pair order is unspecified, but the sign does not depend on it. An empty map yields just
     * "&sign=" plus the hash.
     */
    public static String genParamsStr(Map<String, String> params, String key) {
        StringBuilder baseStrBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (isFirst) {
                baseStrBuilder.append(p.getKey());
                baseStrBuilder.append("=");
                baseStrBuilder.append(p.getValue());
                isFirst = false;
            } else {
                baseStrBuilder.append("&");
                baseStrBuilder.append(p.getKey());
                baseStrBuilder.append("=");
                baseStrBuilder.append(p.getValue());
            }
        }

        // Appended after the pairs, so the sign is always the last field.
        baseStrBuilder.append("&sign=");
        String sign = getSign(params, key);
        baseStrBuilder.append(sign);

        return baseStrBuilder.toString();
    }


    /**
     * For params {b=2, a=1} and key "s", the TreeMap orders a, b, key and the hashed text is
     * "a=1&b=2&key=s". Keys sort by String order, uppercase before lowercase, and a caller
     * parameter named "key" is replaced by the secret.
     */
    public static String getSign(Map<String, String> params, String key) {
        TreeMap<String, String> signMap = new TreeMap<>();
        signMap.putAll(params);
        signMap.put("key", key);

        StringBuilder signStrBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> p : signMap.entrySet()) {
            if (isFirst) {
                signStrBuilder.append(p.getKey());
                signStrBuilder.append("=");
                signStrBuilder.append(p.getValue());
                isFirst = false;
            } else {
                signStrBuilder.append("&");
                signStrBuilder.append(p.getKey());
                signStrBuilder.append("=");
                signStrBuilder.append(p.getValue());
            }
        }
        return Md5.MD5(signStrBuilder.toString());
    }
}
