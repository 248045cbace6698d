/*
 * Connects a WebView file input to the system picker. onShowFileChooser keeps the page's callback
 * and launches an ACTION_GET_CONTENT chooser. The hosting activity must forward its results to
 * onActivityResult, which hands back one Uri or null and clears the callback. Only one callback is
 * pending at a time, because a new request first answers the old one with null.
 */
package com.calrovel.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calrovel.game.sdk.util.Utils;

/**
 * 网页选择文件：打开系统文件选择，结果由 onActivityResult 交回网页
 */
public class BoRanWebChromeClient extends WebChromeClient {

    /**
     * onActivityResult matches on this code, so the host activity must not reuse it for its own
     * requests.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x5101;

    private Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public BoRanWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // 上一次的选择未完成时先结束它
        if (mFilePathCallback != null) {
            // Answering null reports the earlier pick as cancelled, so that page input is not left
            // waiting.
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // Returning false tells the WebView no chooser was shown. The callback is dropped, so
            // a stray later result is ignored.
            mFilePathCallback = null;
            Utils.getInstance().toast(mActivity, "没有可用的文件选择器");
            return false;
        }
        return true;
    }

    /**
     * 把选择的文件交回网页，不是文件选择的结果时返回 false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return false;
        }
        Uri[] result = null;
        // A cancel, a missing Intent or a missing data Uri all yield null, meaning no file. Only
        // data.getData() is read.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
        return true;
    }
}
