/*
 * Stand-in for the HuanJuYou channel SDK's plug-in callback (com.daldara.game.sdk.platform.PlatformCallBackListener),
 * which cannot be had here. Codes as its plug-ins send them: init 1/2, login 3 (JSON with
 * channel_user_id and channel_user_age) / 5, pay 6/8.
 */
package com.daldara.game.sdk.platform;

public interface PlatformCallBackListener {
    void callBack(int code, String msg, boolean isShowBrProgress);
}
