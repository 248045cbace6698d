package com.daldara.game.sdk;

/**
 * 描述：SDK 回调接口，code 为结果码，msg 为结果说明
 */
public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
