/*
 * Stand-in for the HuanJuYou channel SDK's settings bean (com.daldara.game.sdk.DaldaRaSdkSetting),
 * which cannot be had here: the fields its callers set.
 */
package com.daldara.game.sdk;

public class DaldaRaSdkSetting {
    private String appid;
    private String appkey;
    private boolean DEBUG;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    @Override
    public String toString() {
        return "DaldaRaSdkSetting{appid='" + appid + "', DEBUG=" + DEBUG + '}';
    }
}
