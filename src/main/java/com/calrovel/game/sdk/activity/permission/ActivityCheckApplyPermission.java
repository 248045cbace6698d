/*
 * Holds the SDK's startup on a request for storage and phone-state permissions, then hands control
 * back to the SDK. On each resume it either asks for the permissions through
 * CheckApplyPermissionUtils or, when the stored user flag is set, skips asking. Every path ends by
 * calling the SDK's permissionListener.onPermissionGranted with an activity, so the SDK continues
 * whether or not the request succeeded. While this screen is up it consumes every key press.
 */
package com.calrovel.game.sdk.activity.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.permissiondispatcher.CheckApplyPermissionUtils;

public class ActivityCheckApplyPermission extends Activity{

    @Override
    protected void onResume() {

        // When the stored flag reports true, no request is made and the SDK is told to proceed at
        // once with this activity.
        if(!UserCookies.getInstance(this).isIsdeniedpermission()){

            checkSelfPermission();

        }else {

            QYSdkManager.defaultSDK().permissionListener.onPermissionGranted(ActivityCheckApplyPermission.this);

        }

        super.onResume();
    }

    // 拦截所有按键, 音量键只调节媒体音量
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every branch returns true, so no key reaches default handling. Back therefore cannot
        // close this screen, and the volume keys change only the music stream while showing the
        // system volume bar.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:{
                Log.d("LogUtils","音量减");
                AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
                audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {
                Log.d("LogUtils","音量加");
                AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
                audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            default:
                return true;

        }

    }


    private void checkSelfPermission() {

        Log.d("checkSelfPermission", "调用方法 -> onPermissionGranted()--");
        // These names are shown to the user in the request dialog. Both callbacks below forward to
        // the same SDK method, so the SDK resumes whether the permissions were granted or only the
        // dialog was shown.
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

        String permissionsName = "1.读写外部存储的权限\n" +
                "2.获取手机信息权限";

        CheckApplyPermissionUtils.checkAndPermission(
                this, permissions, permissionsName,
                new CheckApplyPermissionUtils.PermissionListener() {
                    @Override
                    public void onPermissionGranted(Activity activity) {
                        QYSdkManager.defaultSDK().permissionListener.onPermissionGranted(activity);
                    }

                    @Override
                    public void onPermissionDialog(Dialog checkAndPermissionDialogs,Activity activity) {
                        QYSdkManager.defaultSDK().permissionListener.onPermissionGranted(activity);
                    }
                });
    }

}
