/*
 * Stand-in for the HuanJuYou channel SDK's plug-in interface (com.daldara.game.sdk.platform.IPlatformSdk),
 * which cannot be had here: what its host calls on a plug-in such as GuoPanYSdkImpl.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

public interface IPlatformSdk {
    void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void commitGameRole(GameRoleInfo gameRoleInfo);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener);

    void setOnLogoutListener(SDKCallBackListener listener);

    void setOnAuthenticationListener(SDKCallBackListener listener);

    void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting setting);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    IPlatformSdkLifecycle getLifecycle();

    String getPlatformName(Activity activity);

    String getPayWayCode(Activity activity);

    boolean isDelayInit();

    boolean isSkipSplash();
}
