/*
 * Dialog holding the identity verification form for the user who is logged in now; it closes when
 * the form calls back, and the status value is ignored.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;

import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * 实名认证弹框（支付页面调用），使用当前登录用户的 token
 */
public class BindIdentifyDialog extends SdkDialog {

    public BindIdentifyDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        // The token is read once when the dialog is built, so a later change of login does not
        // reach a dialog that already exists.
        setContentView(new BindIdentifyView(activity, LoginDataContainer.getInstance().getUserToken(),
                new BindIdentifyView.OnBindIdentifyListener() {
                    @Override
                    public void bindIdentifyClick(int status) {
                        dismiss();
                    }
                }));
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
}
