/*
 * Mutable role data passed to IHTApi.uploadPlayerInfo. Every string field starts empty rather than
 * null, mBalance starts at 0, and mType picks the event (100, 101 or 102).
 */
package com.obsato.sdk;

/**
 * 上报给果盘的角色信息。mType：100 创建角色，101 角色升级，102 角色退出，其它上报为 0。
 */
public class HTPlayerInfo {
    public int mType;
    public String mGameLevel = "";
    public String mPlayerId = "";
    public String mPlayerNickName = "";
    public String mServerId = "";
    public String mServerName = "";
    public float mBalance;
    public String mGameVipLevel = "";
    public String mPartyName = "";
}
