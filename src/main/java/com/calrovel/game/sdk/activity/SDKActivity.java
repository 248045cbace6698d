/*
 * Hosts one SDK screen per launch, chosen by the int extra KEY_POSITION. 1 opens the login dialog,
 * 2 the payment screen, 4 a web view for a URL extra, and 5 the update dialog built from
 * NewSdkVersionDTO. Any other value, including 0 when the key is absent, leaves the activity with
 * no content. The update dialog's close button calls close(), which after two seconds finishes the
 * SDK's initialisation callbacks through static InitView fields and QYSdkManager.
 */
package com.calrovel.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.view.CommonWebView;
import com.calrovel.game.sdk.view.InitView;
import com.calrovel.game.sdk.view.center.LoginHomeDialog;
import com.calrovel.game.sdk.view.center.UserUpdateDialog;
import com.calrovel.game.sdk.view.pay.PayGameUserEnterView;
import com.calrovel.game.sdk.view.pay.PayWebView;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

public class SDKActivity extends Activity {

    public static final String INTENT_KEY_WEB_VIEW_URL = "intent_key_web_view_url";

    private CommonWebView mCommonWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The launching Intent must carry extras; with none, getExtras returns null and the next
        // line throws.
        Bundle extras = intent.getExtras();
        int keyPosition = extras.getInt("KEY_POSITION");
        switch (keyPosition) {

            case 1:
                new LoginHomeDialog(this,extras.getBoolean("KEY_IS_NOT_AUTO_LOGIN")).show();
                break;
            case 2:
                float money = extras.getFloat("KEY_MONEY");
                // A money value of 0 or less, including an absent KEY_MONEY read as 0, opens a
                // PayGameUserEnterView dialog. A positive value makes PayWebView the activity's
                // content instead.
                if (money <= 0) {
                    SdkDialog sdkDialog = new SdkDialog(this, UtilResources.getStyleId("qy_dialog_login"));
                    PayGameUserEnterView payGameUserEnterView = new PayGameUserEnterView(this, sdkDialog, extras);
                    sdkDialog.setContentView(payGameUserEnterView);
                    sdkDialog.setCanceledOnTouchOutside(false);
                    sdkDialog.show();
                    // The width is written after show() to the dialog's live window attributes,
                    // using the value UtilDPI.getInt returns for 460.
                    WindowManager.LayoutParams layoutParams = sdkDialog.getWindow().getAttributes();
                    layoutParams.width = UtilDPI.getInt(this, 460);
                    sdkDialog.getWindow().setAttributes(layoutParams);
                } else {
                    PayWebView payWebView = new PayWebView(this, extras);
                    setContentView(payWebView);
                }
                break;
            case 4:
                // Only this branch sets mCommonWebView, so onActivityResult forwards results only
                // for the web-view screen.
                mCommonWebView = new CommonWebView(this,extras.getString(INTENT_KEY_WEB_VIEW_URL));
                setContentView(mCommonWebView);
                break;

            case 5:
                new UserUpdateDialog(this, NewSdkVersionDTO.defaultSDK().getUrl(),
                        NewSdkVersionDTO.defaultSDK().getIs_strong_update(), NewSdkVersionDTO.defaultSDK().getPackage_size(), NewSdkVersionDTO.defaultSDK().getRemark(), NewSdkVersionDTO.defaultSDK().getVersion_name())
                        .setCloseButtonClickListener(new UserUpdateDialog.OnClickListener() {
                    @Override
                    public void onClick(UserUpdateDialog dialog, View view) {
                        // close() only schedules its work, so finish() here runs first. The
                        // delayed Runnable still fires because the Handler belongs to the main
                        // looper, not to this activity.
                        close();
                        finish();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mCommonWebView != null){
            mCommonWebView.onActivityResult(requestCode,resultCode,data);
        }
    }


    public void close() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // InitView.mSdkDialog is read without a null check, so it must be set before
                // close() is reached. The listener, by contrast, may be null.
                if (InitView.mSdkDialog.isShowing()) {
                    InitView.mSdkDialog.dismiss();
                }

                if (InitView.mOnLiuLianInitCompleteListener != null) {
                    InitView.mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }
                QYSdkManager.defaultSDK().getOnInitListener().callBack(101, "游戏SDK初始化成功");
            }
        }, 2 * 1000);

    }

}
