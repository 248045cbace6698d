/*
 * Permission explanation dialog with a single agree button, which only forwards taps to the
 * listener set through setOnAgreeButtonClickListener; that method returns the dialog so calls can
 * be chained.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * 权限说明弹框，点击同意后由调用方申请权限
 */
public class UserPermissionDialog extends SdkDialog {

    private Button agreeBtn;

    public UserPermissionDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_permission"));
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_user_permission_dialog"), null));
        agreeBtn = (Button) findViewById(UtilResources.getId("agree_btn"));
        // Back and outside taps cannot close it, and tapping agree does not dismiss it by itself.
        setCancelable(false);
    }

    /**
     * Each call replaces the previous handler; a null listener leaves a button that does nothing.
     */
    public UserPermissionDialog setOnAgreeButtonClickListener(final OnClickListener onAgreeButtonClickListener) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeButtonClickListener != null) {
                    onAgreeButtonClickListener.onClick(UserPermissionDialog.this, v);
                }
            }
        });
        return this;
    }

    public interface OnClickListener {
        void onClick(UserPermissionDialog dialog, View v);
    }
}
