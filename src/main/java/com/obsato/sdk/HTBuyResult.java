/*
 * Carries the code given to IHTBuyObsv.onPayFinish; only 0 means paid.
 */
package com.obsato.sdk;

/**
 * 支付结果：0 支付成功，其它为未支付或失败。
 */
public class HTBuyResult {
    public int mErrCode;

    public HTBuyResult(int errCode) {
        mErrCode = errCode;
    }
}
