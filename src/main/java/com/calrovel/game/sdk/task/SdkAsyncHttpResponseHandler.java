package com.calrovel.game.sdk.task;

import java.util.Map;

/**
 * TwitterRestClient 的结果回调（主线程）：onSuccess 或 onFailure，然后 onFinish
 */
public abstract class SdkAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    /**
     * @param statusCode   HTTP 状态码，没有响应时为 0
     * @param responseBody 响应内容，没有时为 null
     */
    public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error);

    public void onFinish() {
    }
}
