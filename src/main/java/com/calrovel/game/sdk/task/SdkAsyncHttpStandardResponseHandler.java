package com.calrovel.game.sdk.task;

/**
 * 标准的请求回调
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
