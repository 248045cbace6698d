/*
 * Shows an update prompt that back press and outside taps cannot close. Its update button
 * dismisses it and opens a UserDownloadDialog for the stored URL. When isStrongUpdate is "1" the
 * close view is hidden. Otherwise a caller can attach a close handler through
 * setCloseButtonClickListener, which returns the dialog so calls can be chained.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * 版本更新提示：显示版本、大小和更新说明；强制更新（"1"）时不显示关闭按钮
 */
public class UserUpdateDialog extends SdkDialog {

    private Activity mActivity;
    private String mUrl;
    private View mCloseView;

    public UserUpdateDialog(Activity activity, String url, String isStrongUpdate, String packageSize,
                            String remark, String versionName) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        mUrl = url;
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_user_update_dialog"), null));
        // With both flags off, the prompt closes only through explicit dismiss() calls, such as
        // the ones in the button listeners.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(UtilResources.getId("qy_update_version"))).setText("发现新版本 " + versionName);
        ((TextView) findViewById(UtilResources.getId("qy_update_size"))).setText("安装包大小：" + packageSize);
        ((TextView) findViewById(UtilResources.getId("qy_update_remark"))).setText(remark);
        mCloseView = findViewById(UtilResources.getId("qy_update_close"));
        // Null or any value other than "1" leaves the close view visible. Calling equals on the
        // literal keeps a null argument from throwing.
        mCloseView.setVisibility("1".equals(isStrongUpdate) ? View.GONE : View.VISIBLE);
        findViewById(UtilResources.getId("qy_update_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissing first keeps the download dialog from stacking on top of this one.
                new UserDownloadDialog(mActivity, mUrl).show();
            }
        });
    }

    /**
     * Until this is called the close view has no listener, so tapping it does nothing. Once set, a
     * tap dismisses first and then notifies; a null listener just dismisses.
     */
    public UserUpdateDialog setCloseButtonClickListener(final OnClickListener onClickListener) {
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(UserUpdateDialog.this, v);
                }
            }
        });
        return this;
    }

    public interface OnClickListener {
        void onClick(UserUpdateDialog dialog, View view);
    }
}
