/*
 * Shows a waiting dialog whose message can be changed with setText while it is open. Back press
 * and outside taps do not close it, so the caller has to dismiss it.
 */
package com.calrovel.game.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * 等待框：转圈 + 提示文字
 */
public class WaitingDialog extends SdkDialog {

    private TextView mTxtMessage;

    public WaitingDialog(Context context) {
        super(context, UtilResources.getStyleId("qy_dialog_login"));
        View view = View.inflate(context, UtilResources.getLayoutId("qy_waiting_dialog"), null);
        setContentView(view);
        mTxtMessage = (TextView) view.findViewById(UtilResources.getId("qy_waiting_text"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        mTxtMessage.setText(text);
    }
}
