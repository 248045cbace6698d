/*
 * Stand-in for the TW aggregator SDK's entry (com.eltator.game.sdk.TWSDK), the host program of the
 * channel plug-in Tsdk, which cannot be had here. Plain: it keeps the context activity the game
 * gives it, the activity callback the channel sets, the login result and each result code the
 * channel reports through ChannelSdk.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TWSDK {
    private static final String TAG = "TWSDK";

    /** 渠道报告的结果码 */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 3;
    public static final int CODE_LOGOUT_SUCCESS = 4;
    public static final int CODE_PAY_SUCCESS = 5;
    public static final int CODE_PAY_CANCEL = 6;
    public static final int CODE_PAY_FAIL = 7;
    public static final int CODE_EXIT_SUCCESS = 8;
    public static final int CODE_LOGIN_FAIL = 9;

    private static TWSDK mInstance;

    private Activity mContext;
    private TWActivityCallbackAdapter mActivityCallback;
    private String mLoginResult;
    private final List<Integer> mResults = new ArrayList<>();

    public static synchronized TWSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TWSDK();
        }
        return mInstance;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setActivityCallback(TWActivityCallbackAdapter callback) {
        mActivityCallback = callback;
    }

    public TWActivityCallbackAdapter getActivityCallback() {
        return mActivityCallback;
    }

    public void onLoginResult(String result, String extra) {
        Log.d(TAG, "onLoginResult: " + result);
        mLoginResult = result;
    }

    public String getLoginResult() {
        return mLoginResult;
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult: " + code + " " + msg);
        mResults.add(code);
    }

    public List<Integer> getResults() {
        return mResults;
    }
}
