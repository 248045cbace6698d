/*
 * Base class a channel extends to plug into the TW aggregation SDK. The aggregation SDK drives the
 * channel through the abstract entry points: params, init, login, pay, logout and exit. The
 * channel answers through the protected helpers, each of which maps an outcome to a fixed TWSDK
 * code and message. Every helper goes through report, which logs the pair and hands it to the
 * TWSDK singleton's onResult. A subclass therefore never calls TWSDK directly for results.
 */
package com.eltator.game.qiyu;

import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;

/**
 * TW聚合SDK的渠道基类：聚合SDK调用渠道的参数、初始化、登录、支付、注销、退出，
 * 渠道通过下面的 xxxSucc / xxxFail 方法把结果报告给聚合SDK。
 */
public abstract class ChannelSdk {
    private static final String TAG = "ChannelSdk";

    /** 聚合SDK分配给渠道的参数 */
    public abstract void getParams(TWSDKParams params);

    /**
     * The result of init goes back through initSucc or initFail, not through a return value.
     */
    public abstract void init();

    public abstract void login();

    /**
     * A pay attempt ends in paySucc, payCancel or payFail.
     */
    public abstract void pay(TWPayParams params);

    public abstract void logout();

    public abstract void exit();

    /** 拼接交给聚合SDK的第三方登录参数 */
    protected abstract String getThirdLoginParam(String userId, String openId);

    protected void initSucc() {
        report(TWSDK.CODE_INIT_SUCCESS, "初始化成功");
    }

    protected void initFail() {
        report(TWSDK.CODE_INIT_FAIL, "初始化失败");
    }

    protected void loginSucc() {
        report(TWSDK.CODE_LOGIN_SUCCESS, "登录成功");
    }

    protected void loginFail() {
        report(TWSDK.CODE_LOGIN_FAIL, "登录失败");
    }

    protected void logoutSucc() {
        report(TWSDK.CODE_LOGOUT_SUCCESS, "注销成功");
    }

    protected void paySucc() {
        report(TWSDK.CODE_PAY_SUCCESS, "支付成功");
    }

    protected void payCancel() {
        report(TWSDK.CODE_PAY_CANCEL, "支付取消");
    }

    protected void payFail() {
        report(TWSDK.CODE_PAY_FAIL, "支付失败");
    }

    protected void exitSucc() {
        report(TWSDK.CODE_EXIT_SUCCESS, "退出成功");
    }

    /**
     * Because all outcome helpers funnel through here, logging and forwarding to TWSDK happen in
     * one place for every result.
     */
    private void report(int code, String msg) {
        Log.d(TAG, "报告聚合SDK：" + code + " " + msg);
        TWSDK.getInstance().onResult(code, msg);
    }
}
