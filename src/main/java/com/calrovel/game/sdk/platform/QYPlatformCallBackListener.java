package com.calrovel.game.sdk.platform;

/**
 * 第三方平台回调。code：初始化 1 成功 / 2 失败；登录 3 成功（msg 为 {"channel_user_id","channel_user_age"}）/ 5 失败；
 * 支付 6 成功 / 7 取消 / 8 失败 / 9 完成等待结果。
 */
public interface QYPlatformCallBackListener {
    void callBack(int code, String msg, boolean isShowBrProgress);
}
