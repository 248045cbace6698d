/*
 * Routes WebView navigation. http and https URLs load in the WebView itself; any other scheme goes
 * to the system as an ACTION_VIEW intent, with a toast when no app handles it. Constructor flags
 * decide whether a progress dialog shows between page start and finish. They also decide whether a
 * main-frame load error finishes the activity.
 */
package com.calrovel.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.util.DaldaRaProgress;
import com.calrovel.game.sdk.util.Utils;

/**
 * http(s) 链接在本页面内打开，其它协议（支付宝、微信等应用）交给系统打开
 */
public class BoRanWebViewClient extends WebViewClient {

    private Activity mActivity;
    // 加载时是否显示进度框
    private boolean isShowProgress;
    // 页面加载出错时是否关闭界面
    private boolean isFinishOnError;

    public BoRanWebViewClient(Activity activity, boolean isShowProgress, boolean isFinishOnError) {
        mActivity = activity;
        this.isShowProgress = isShowProgress;
        this.isFinishOnError = isFinishOnError;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(QYSdkManager.QiYuSdkTag, "shouldOverrideUrlLoading -> " + url);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.getInstance().toast(mActivity, "未安装相应的应用");
        }
        // True keeps the WebView from loading the URL, whether or not an app opened it.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload delegates to the string form, so both callback styles share
        // the same routing.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (isShowProgress) {
            // This runs on every page start, including redirects. The progress is dismissed
            // through DaldaRaProgress in onPageFinished or on a main-frame error.
            Utils.getInstance().showProgress(mActivity, "加载中");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isShowProgress) {
            DaldaRaProgress.getInstance(mActivity).dissmissProgress();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // 只处理主页面的错误
        if (request.isForMainFrame()) {
            if (isShowProgress) {
                DaldaRaProgress.getInstance(mActivity).dissmissProgress();
            }
            // Only main-frame failures reach this point, so a broken image or script never closes
            // the activity.
            if (isFinishOnError) {
                Utils.getInstance().toast(mActivity, "页面加载失败");
                mActivity.finish();
            }
        }
    }
}
