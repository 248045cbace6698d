/*
 * Hands every WebView download URL to the system as an ACTION_VIEW intent instead of downloading
 * in-app. The user agent, content disposition, MIME type and length are ignored. A toast appears
 * when no activity can open the URL.
 */
package com.calrovel.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.calrovel.game.sdk.util.Utils;

/**
 * 网页中的下载链接交给系统（浏览器）打开
 */
public class BoRanWebViewDownLoadListener implements DownloadListener {

    private Activity mActivity;

    public BoRanWebViewDownLoadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Utils.getInstance().toast(mActivity, "没有可用的浏览器");
        }
    }
}
