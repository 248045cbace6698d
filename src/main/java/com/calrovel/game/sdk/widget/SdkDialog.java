/*
 * Base dialog for SDK windows; it only forwards the context and style resource id to Dialog.
 */
package com.calrovel.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 弹框基类，样式由调用方传入（如 qy_dialog_login）
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int theme) {
        super(context, theme);
    }
}
