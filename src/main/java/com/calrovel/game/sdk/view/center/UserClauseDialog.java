/*
 * Shows a fixed-size dialog that loads the user clause page in a WebView and closes through a
 * cancel icon. The URL is read from the init data container once, during construction, so it has
 * to be set before the dialog is built.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrovel.game.sdk.data.InitDataContainer;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

public class UserClauseDialog extends Dialog implements View.OnClickListener {

    private ImageView ivCancel;
    private WebView clauseWebView;
    private Activity mActivity;

    public UserClauseDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        this.mActivity = activity;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        View mainRootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_clause_web_view"), null);
        setContentView(mainRootView);
        // The window size is changed through its layout params after the content is set, and the
        // same params object is written back to the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height come from UtilDPI.getInt for the values 400 and 380.
        params.width = UtilDPI.getInt(mActivity, 400);
        params.height = UtilDPI.getInt(mActivity, 380);
        getWindow().setAttributes(params);
        ivCancel = (ImageView) findViewById(UtilResources.getId("qy_cancel"));
        ivCancel.setOnClickListener(this);
        clauseWebView = (WebView) findViewById(UtilResources.getId("qy_clause_web_view"));
        clauseWebView.loadUrl(InitDataContainer.getInstance().getUserClauseUrl());
    }

    @Override
    public void onClick(View v) {
        // cancel() also fires any cancel listener before it dismisses the dialog.
        if (v == ivCancel) {
            cancel();
        }
    }

}
