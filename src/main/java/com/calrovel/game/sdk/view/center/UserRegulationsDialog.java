/*
 * Shows the full agreement text in a dialog that uses the qy_dialog_login style. The
 * qy_regulations_close view only dismisses it. Back press and outside taps keep the default Dialog
 * behaviour, because nothing here changes it.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.view.View;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

/**
 * 用户协议和隐私政策全文（字符串资源 qy_user_agreement_text）
 */
public class UserRegulationsDialog extends SdkDialog {

    public UserRegulationsDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_user_regulations_dialog"), null));
        // The lookup only works after setContentView, since before that the dialog has no view
        // tree to search.
        findViewById(UtilResources.getId("qy_regulations_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
