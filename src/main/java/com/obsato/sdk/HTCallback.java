package com.obsato.sdk;

/**
 * HTFactory.getHTApi 的回调：权限获得后收到新的 IHTApi，被拒绝时收到 null。
 */
public interface HTCallback {
    void onCallBack(IHTApi ihtApi);
}
