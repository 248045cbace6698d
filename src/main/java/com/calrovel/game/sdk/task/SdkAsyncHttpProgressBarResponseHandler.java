/*
 * Response handler for requests that show a progress dialog. Failures are logged and shown as a
 * toast; onFinish always dismisses the dialog. Subclasses supply onSuccess, and any onFinish
 * override must call super or the dialog stays up.
 */
package com.calrovel.game.sdk.task;

import android.app.Activity;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.util.DaldaRaProgress;
import com.calrovel.game.sdk.util.Utils;

import java.util.Map;

/**
 * 带进度框的请求回调：失败时提示，结束时关闭 Utils.showProgress 显示的进度框
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    protected Activity mActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        Log.d(QYSdkManager.QiYuSdkTag, "请求失败 statusCode=" + statusCode + " error=" + error);
        // A status code of 0 in the toast means no HTTP response arrived.
        Utils.getInstance().toast(mActivity, "网络请求失败，请稍后重试（statusCode=" + statusCode + "）");
    }

    @Override
    public void onFinish() {
        DaldaRaProgress.getInstance(mActivity).dissmissProgress();
    }
}
