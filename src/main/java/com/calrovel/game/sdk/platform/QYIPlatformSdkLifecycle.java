/*
 * Mirrors the Activity lifecycle, result and permission callbacks so a platform plugin can react
 * to them. Each method receives the hosting Activity plus the Intent, request codes or permission
 * arrays that the call carries.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方平台的生命周期回调，由 QYSdkManager 转发
 */
public interface QYIPlatformSdkLifecycle {
    void onCreate(Activity activity, Intent intent);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
