/*
 * Base type for per-channel key entries; it carries only the channel tag, which has a getter and
 * no setter here.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 渠道配置（assets/qiyu_sdk_channel_key.json 数组中的一项）的基类，子类加上各渠道自己的字段。
 */
public class BaseChannelKeyBean {
    private String channelTag;

    public String getChannelTag() {
        return channelTag;
    }

    @Override
    public String toString() {
        return "BaseChannelKeyBean{channelTag='" + channelTag + "'}";
    }
}
