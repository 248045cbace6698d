/*
 * A process-wide holder for the last /init result. initData stores the result and marks init as
 * successful when it is non-null. Each getter reads one field of the stored result, and every
 * getter returns null before any result is stored.
 */
package com.calrovel.game.sdk.data;

import com.calrovel.game.sdk.data.bean.UserInitRes;

/**
 * 保存 SDK 初始化（/init）的结果
 */
public class InitDataContainer {
    private static InitDataContainer mInstance;

    private UserInitRes mUserInitRes;
    /**
     * Starts false and always follows whatever initData received last.
     */
    private boolean mInitSuc = false;

    private InitDataContainer() {
    }

    public static synchronized InitDataContainer getInstance() {
        if (mInstance == null) {
            mInstance = new InitDataContainer();
        }
        return mInstance;
    }

    public void initData(UserInitRes userInitRes) {
        mUserInitRes = userInitRes;
        // Success only means a parsed response was stored; initData(null) clears both the data and
        // the flag, and the getters return null again.
        mInitSuc = userInitRes != null;
    }

    public boolean isInitSuc() {
        return mInitSuc;
    }

    public String getBulletinUrl() {
        // Checked on each call, so callers need not test isInitSuc first; they only have to handle
        // null.
        return mUserInitRes == null ? null : mUserInitRes.getBulletinUrl();
    }

    public String getSdkTitle() {
        return mUserInitRes == null ? null : mUserInitRes.getSdkTitle();
    }

    public String getLoginFbTips() {
        return mUserInitRes == null ? null : mUserInitRes.getLoginFbTips();
    }

    public String getForgotPwdUrl() {
        return mUserInitRes == null ? null : mUserInitRes.getForgotPwdUrl();
    }

    public String getUserClauseUrl() {
        return mUserInitRes == null ? null : mUserInitRes.getUserClauseUrl();
    }

    public String getCustomerUrl() {
        return mUserInitRes == null ? null : mUserInitRes.getCustomerUrl();
    }

    public String getGameName() {
        return mUserInitRes == null ? null : mUserInitRes.getGameName();
    }
}
