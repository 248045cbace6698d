/*
 * WebView that turns on JavaScript, DOM storage and wide-viewport layout, attaches the SDK's
 * chrome and view clients, and loads the given URL straight away. The hosting Activity must
 * forward onActivityResult so that the chrome client receives the results it asked for.
 */
package com.calrovel.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calrovel.game.sdk.view.web.BoRanWebChromeClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewClient;

/**
 * 通用网页（客服、忘记密码、悬浮窗菜单等），由 SDKActivity 位置 4 显示
 */
public class CommonWebView extends WebView {

    private BoRanWebChromeClient mWebChromeClient;

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Activity activity, String url) {
        super(activity);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Kept in a field because onActivityResult has to reach this same chrome client instance.
        mWebChromeClient = new BoRanWebChromeClient(activity);
        setWebChromeClient(mWebChromeClient);
        setWebViewClient(new BoRanWebViewClient(activity, true, false));
        loadUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
