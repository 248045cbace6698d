/*
 * Status handed to onQueryCertInfoFinish; any value but 0 is a failed query.
 */
package com.obsato.sdk;

/**
 * 实名查询结果：0 查询成功，其它为失败。
 */
public class HTQueryCertResult {
    public int mErrCode;

    public HTQueryCertResult(int errCode) {
        mErrCode = errCode;
    }
}
