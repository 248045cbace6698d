/*
 * Told when the player logs out from inside the SDK's screens.
 */
package com.obsato.sdk;

/**
 * SDK内部事件（玩家在SDK界面里注销）。
 */
public interface IHTInnerEventObsv {
    void onSdkLogout();
}
