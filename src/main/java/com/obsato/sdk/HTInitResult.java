package com.obsato.sdk;

/**
 * 初始化结果：0 成功，1 网络错误，2 配置错误，3 游戏需要更新。
 */
public class HTInitResult {
    public int mInitErrCode;

    public HTInitResult(int initErrCode) {
        mInitErrCode = initErrCode;
    }
}
