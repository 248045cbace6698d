/*
 * Picks this build's channel keys: reads a JSON array of key beans from a bundled file, using the
 * Application held by QYApplicationUtils, and returns the first entry whose channel tag appears in
 * the app's "channelTag" meta-data. QYApplicationUtils.onCreate must run first so the Application
 * is available.
 */
package com.calrovel.game.sdk.util;

import android.util.Log;

import com.calrovel.game.sdk.data.bean.BaseChannelKeyBean;
import com.google.gson.Gson;
import com.daldara.game.common.gson.reflect.ParameterizedTypeImpl;
import com.daldara.game.common.util.GetJsonDataUtil;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelUtil {
    private static final String channelJsonFileName = "qiyu_sdk_channel_key.json";
    private static final String channelMetaDataName = "channelTag";

    public static <T extends BaseChannelKeyBean> T getChannelConfigure(Class<T> tClass) {
        String json = GetJsonDataUtil.getJson(QYApplicationUtils.getApplication(), channelJsonFileName);
        Log.d("ChannelUtil", "Channel配置：" + json);
        // Gson uses this type to parse the whole file as a List of the requested bean class.
        Type type = new ParameterizedTypeImpl(tClass);
        List<T> array = new Gson().fromJson(json, type);
        if (array != null) {
            for (T keyBean : array) {
                // contains is a substring test, so meta-data "abc_huawei" matches tag "huawei";
                // when several tags match, file order decides.
                if (AppUtils.getMetaData(channelMetaDataName).contains(keyBean.getChannelTag())) {
                    Log.d("ChannelUtil", "找到当前Channel的配置：" + keyBean.toString());
                    return keyBean;
                }
            }
        }
        // Null when the file gives no list or no tag matches.
        return null;
    }
}
