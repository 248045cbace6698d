package com.obsato.sdk;

/**
 * 退出结果：1 确认退出，6 退出弹窗弹出失败，7 玩家取消退出。
 */
public class HTExitResult {
    public int mResultCode;

    public HTExitResult(int resultCode) {
        mResultCode = resultCode;
    }
}
