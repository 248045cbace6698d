package com.calrovel.game.sdk.task;

/**
 * 请求数据回调：onSuccess 或 onError，然后 onFinish
 */
public interface DataCallBack<T> {
    void onFinish();

    void onSuccess(T obj);

    void onError(String e);
}
