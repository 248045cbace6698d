package com.obsato.sdk;

/**
 * 实名窗口结果：0 调起失败，1 玩家关闭窗口，2 实名认证成功。
 */
public class HTOpenCertResult {
    public int mErrCode;

    public HTOpenCertResult(int errCode) {
        mErrCode = errCode;
    }
}
