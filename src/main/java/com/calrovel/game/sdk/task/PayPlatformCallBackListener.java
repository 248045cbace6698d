package com.calrovel.game.sdk.task;

/**
 * 支付渠道（支付宝等）结果回调：1 成功（msg 为订单号），2 失败（msg 为原因）
 */
public interface PayPlatformCallBackListener {
    void callBack(int code, String msg);
}
