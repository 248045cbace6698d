/*
 * Builds an order string from the given values and runs the Alipay SDK's PayTask.payV2 on a new
 * thread, because that call blocks until payment ends. The result is then posted back through
 * runOnUiThread, so the listener runs on the main thread.
 */
package com.calrovel.game.sdk.task.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.PayPlatformCallBackListener;

import java.util.Map;

/**
 * 支付宝支付：按参数拼出订单串，在子线程调用支付宝 SDK 的 PayTask.payV2；
 * 结果 "9000" 回调 (1, 订单号)，其它回调 (2, 原因)，均在主线程。
 */
public class Alipay {
    private final Activity mActivity;

    public Alipay(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param payType 支付类型（PayWebView.PAY_COIN 充值余额，PAY_GAME 游戏内直接充值）
     */
    public void doAlipay(String productName, String money, final String orderNo, int payType,
                         final PayPlatformCallBackListener listener) {
        // Values are joined as given. For example, order "A1", product "Gem", money "6" and type 1
        // give out_trade_no=A1&subject=Gem&total_amount=6&pay_type=1.
        final String orderInfo = "out_trade_no=" + orderNo
                + "&subject=" + productName
                + "&total_amount=" + money
                + "&pay_type=" + payType;
        Log.d(QYSdkManager.QiYuSdkTag, "支付宝订单 -> " + orderInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                // A null result leaves the status null and the memo set to the fixed failure text,
                // so the failure branch follows.
                final String status = result == null ? null : result.get("resultStatus");
                // When a result exists, its memo is passed on as-is; a result without a memo gives
                // a null message.
                final String memo = result == null ? "支付失败" : result.get("memo");
                Log.d(QYSdkManager.QiYuSdkTag, "支付宝支付结果 -> " + result);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "9000" counts as success and returns the order number; every other
                        // status returns code 2 with the memo.
                        if ("9000".equals(status)) {
                            listener.callBack(1, orderNo);
                        } else {
                            listener.callBack(2, memo);
                        }
                    }
                });
            }
        }).start();
    }
}
