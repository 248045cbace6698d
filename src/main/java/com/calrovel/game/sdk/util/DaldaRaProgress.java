/*
 * Shows and hides one shared waiting dialog bound to whichever Context was last passed to
 * getInstance. Call getInstance with the current screen's context before showProgress: a new
 * context drops the old dialog, and showProgress rebuilds it lazily. Errors from showing or
 * dismissing are logged, not thrown.
 */
package com.calrovel.game.sdk.util;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.widget.WaitingDialog;

public class DaldaRaProgress {

    private static DaldaRaProgress daldaRaProgress;
    private static Context context;
    private static WaitingDialog waitingDialog;

    public static synchronized DaldaRaProgress getInstance(Context newContext) {
        // Reference comparison: passing the same context again keeps the existing dialog.
        if (context != newContext) {
            waitingDialog = null; // 换了页面：旧页面的窗口已不能再显示，重新创建
        }
        context = newContext;
        if (daldaRaProgress == null) {
            daldaRaProgress = new DaldaRaProgress();
            // Only the first call builds the dialog eagerly; after a context change it stays null
            // until showProgress needs it.
            waitingDialog = new WaitingDialog(context);
        }
        return daldaRaProgress;
    }

    public void showProgress(String text) {
        try {
            if (waitingDialog == null) {
                waitingDialog = new WaitingDialog(context);
            }
            // The text is updated even when the dialog is already up, so repeated calls change the
            // message without a second show.
            waitingDialog.setText(text);
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
        } catch (Exception e) {
            Log.e(QYSdkManager.QiYuSdkTag,"Excp DaldaRaProgress showProgress() "+e.toString());
        }
    }

    public void dissmissProgress() {
        try {
            // Does nothing when the dialog was never created or is already hidden.
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }catch (Exception e) {
            Log.e(QYSdkManager.QiYuSdkTag,"Excp DaldaRaProgress dissmissProgress() "+e.toString());
        }

    }
}
