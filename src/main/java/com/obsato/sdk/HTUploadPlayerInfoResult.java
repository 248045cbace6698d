/*
 * Status handed to IHTUploadPlayerInfoObsv.onUploadFinish; only 0 is success.
 */
package com.obsato.sdk;

/**
 * 角色上报结果：0 成功，其它为失败。
 */
public class HTUploadPlayerInfoResult {
    public int mResultCode;

    public HTUploadPlayerInfoResult(int resultCode) {
        mResultCode = resultCode;
    }
}
