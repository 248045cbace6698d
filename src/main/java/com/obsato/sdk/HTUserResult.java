/*
 * Status handed to IHTUserObsv.onFinish: 0 for a successful login, 1 for a failed one.
 */
package com.obsato.sdk;

/**
 * 登录结果：0 成功，1 失败。
 */
public class HTUserResult {
    public int mErrCode;

    public HTUserResult(int errCode) {
        mErrCode = errCode;
    }
}
