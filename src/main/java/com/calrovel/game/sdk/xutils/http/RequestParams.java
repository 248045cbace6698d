/*
 * Holds a download's source URI and target file path for x.HttpManager. The save path must be set
 * before the request, because download builds its File from it.
 */
package com.calrovel.game.sdk.xutils.http;

/**
 * 下载请求参数：地址和保存路径
 */
public class RequestParams {

    private String mUri;
    private String mSaveFilePath;
    private boolean mAutoRename;

    public RequestParams(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }

    public String getSaveFilePath() {
        return mSaveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        mSaveFilePath = saveFilePath;
    }

    public void setAutoRename(boolean autoRename) {
        mAutoRename = autoRename;
    }
}
