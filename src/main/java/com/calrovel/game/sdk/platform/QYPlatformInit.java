/*
 * Runs SDK start-up in two steps: an optional platform initialisation, then a non-cancellable
 * dialog whose InitView performs the SDK initialisation. Without a platform the dialog opens
 * immediately. With a platform, the dialog opens only after the platform's callback returns code
 * 1. The completion listener is handed to InitView, which calls it; this class never calls it
 * itself.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.view.InitView;
import com.calrovel.game.sdk.view.XiaomiNotifyView;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * 初始化：有第三方平台时先初始化平台（失败回调 103），然后弹出初始化框，由 InitView 完成 SDK 初始化
 */
public class QYPlatformInit {
    private final Activity mActivity;
    private final QYSdkSetting mSdkSetting;
    private final QYIPlatformSdk mPlatformSdk;

    public QYPlatformInit(Activity activity, QYSdkSetting sdkSetting, QYIPlatformSdk platformSdk) {
        this.mActivity = activity;
        this.mSdkSetting = sdkSetting;
        this.mPlatformSdk = platformSdk;
    }

    /**
     * A null platform skips the platform step, so the dialog is the first and only step.
     */
    public void initPlatform(final OnLiuLianInitCompleteListener listener) {
        if (mPlatformSdk == null) {
            showInitDialog(listener);
            return;
        }
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 初始化第三方平台 initPlatformSdk()");
        mPlatformSdk.initPlatformSdk(mActivity, mSdkSetting, new QYPlatformCallBackListener() {
            @Override
            public void callBack(int code, String msg, boolean isShowBrProgress) {
                // Only code 1 continues. Any other code, not just 2, reports 103 with the
                // platform's message appended, and no dialog is shown.
                if (code == 1) {
                    showInitDialog(listener);
                } else {
                    QYSdkManager.defaultSDK().getOnInitListener().callBack(103, "第三方平台初始化失败：" + msg);
                }
            }
        });
    }

    private void showInitDialog(OnLiuLianInitCompleteListener listener) {
        SdkDialog dialog = new SdkDialog(mActivity, UtilResources.getStyleId("qy_dialog_login"));
        // Not cancellable, so back or outside touches cannot dismiss initialisation before
        // InitView finishes.
        dialog.setCancelable(false);
        InitView initView = new InitView(mActivity, dialog, mSdkSetting, listener);
        // On devices whose manufacturer is xiaomi (any letter case), InitView is wrapped in
        // XiaomiNotifyView, which provides the dialog's content instead.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            dialog.setContentView(new XiaomiNotifyView(mActivity, dialog, initView).getMainView());
        } else {
            dialog.setContentView(initView.getMainView());
        }
        // The dialog is skipped if the activity is already finishing. In that case InitView never
        // appears, and the completion listener is not reached through it.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * SDK 初始化完成（InitView 关闭时）的回调
     */
    public interface OnLiuLianInitCompleteListener {
        void onLiuLianInitComplete();
    }
}
