/*
 * Plain mutable holder for the init response. Every field starts at its Java default (false, 0 or
 * null) and changes only through its setter, with no checks or conversion. The class does no
 * parsing of its own: whatever fills it calls the setters from outside, and callers read the
 * values back through the getters. Apart from the accessors, the only method is toString, which
 * builds a one-line dump for logging.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * SDK 初始化（/init）的返回结果
 */
public class UserInitRes {
    /**
     * Defaults to false, so isSuccess returns false for any instance whose setter was never
     * called.
     */
    private boolean success;
    /**
     * Message text from the init result; null until set.
     */
    private String msg;
    // 2 走第三方平台登录，其它走 SDK 登录
    private int loginMode;
    // 2 用第三方平台悬浮框，其它用 SDK 悬浮框
    private int floatingMode;
    // 闪屏图（竖屏 / 横屏）
    private String splash_p;
    private String splash_h;
    /**
     * Reference to a separate DTO, null unless set. toString embeds that object's own toString, so
     * an unset value prints as null.
     */
    private NewSdkVersionDTO newSdkVersion;
    /**
     * This and the following string fields are stored exactly as given; both empty strings and
     * null are kept unchanged.
     */
    private String bulletinUrl;
    private String sdkTitle;
    private String loginFbTips;
    private String forgotPwdUrl;
    private String userClauseUrl;
    private String customerUrl;
    private String gameName;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(int floatingMode) {
        this.floatingMode = floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public void setSplash_p(String splash_p) {
        this.splash_p = splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public void setSplash_h(String splash_h) {
        this.splash_h = splash_h;
    }

    public NewSdkVersionDTO getNewSdkVersion() {
        return newSdkVersion;
    }

    public void setNewSdkVersion(NewSdkVersionDTO newSdkVersion) {
        this.newSdkVersion = newSdkVersion;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public void setLoginFbTips(String loginFbTips) {
        this.loginFbTips = loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public void setForgotPwdUrl(String forgotPwdUrl) {
        this.forgotPwdUrl = forgotPwdUrl;
    }

    public String getUserClauseUrl() {
        return userClauseUrl;
    }

    public void setUserClauseUrl(String userClauseUrl) {
        this.userClauseUrl = userClauseUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields show as the text null. For example, an
        // unset msg appears as msg='null' and an unset newSdkVersion as newSdkVersion=null.
        return "UserInitRes{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", loginMode=" + loginMode +
                ", floatingMode=" + floatingMode +
                ", splash_p='" + splash_p + '\'' +
                ", splash_h='" + splash_h + '\'' +
                ", newSdkVersion=" + newSdkVersion +
                ", bulletinUrl='" + bulletinUrl + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", gameName='" + gameName + '\'' +
                '}';
    }
}
