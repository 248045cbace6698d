/*
 * Contract that a third-party platform plugin implements. Init, login and pay report back through
 * a QYPlatformCallBackListener code rather than a return value. In the shown code, QYPlatformInit
 * calls initPlatformSdk and continues only on code 1. QYPlatformLogin calls loginPlatformSdk only
 * when a platform exists and the lock-login-channel status is 2.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.daldara.game.sdk.SDKCallBackListener;

/**
 * 第三方平台插件接口（由 AutoSdkPlugin 按 assets/qiyu_sdk_channel_config.xml 创建）
 */
public interface QYIPlatformSdk {
    /**
     * The implementation must eventually call back with 1 to let initialisation continue; any
     * other code ends it with 103.
     */
    void initPlatformSdk(Activity activity, QYSdkSetting sdkSetting, QYPlatformCallBackListener platformCallBackListener);

    /**
     * Code 3 must carry a JSON object as msg, because QYPlatformLogin parses it into request
     * parameters.
     */
    void loginPlatformSdk(Activity activity, QYSdkSetting sdkSetting, QYPlatformCallBackListener platformCallBackListener);

    void payPlatformSdk(Activity activity, QYPayData payData, QYSdkSetting sdkSetting, QYPlatformCallBackListener platformCallBackListener);

    void commitGameRole(QYGameRoleInfo gameRoleInfo);

    /**
     * @return true 表示平台自己处理了实名认证
     */
    boolean showRealNamePopup(Activity activity, SDKCallBackListener listener);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener);

    void logout();

    void setOnLogoutListener(SDKCallBackListener onLogoutListener);

    void onLiuLianInitComplete(Activity activity, QYSdkSetting sdkSetting);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    /**
     * Returns the object that receives lifecycle callbacks for this platform.
     */
    QYIPlatformSdkLifecycle getLifecycle();

    String getPlatformName(Activity activity);

    String getPayWayCode(Activity activity);

    boolean isDelayInit(Context context);

    boolean isSkipSplash(Context context);
}
