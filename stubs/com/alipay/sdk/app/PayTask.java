// Stand-in for the Alipay SDK's PayTask, a billing service that cannot be had here (see the class comment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the billing service, which cannot be had here).
 * It answers UNPAID ("6001", cancelled by the user) unless a test's own call to setPaid(true) said otherwise.
 * The answer echoes the order it was given.
 */
public class PayTask {
    private static volatile boolean sPaid = false;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        this.mActivity = activity;
    }

    /** Only a test calls this. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"},\"order\":\"" + orderInfo + "\"}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
