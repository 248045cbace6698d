/*
 * Reuses UserAgreementDialog's layout and button wiring. It replaces the title, the reject-button
 * text and both text fragments, and wraps each click listener so that callbacks receive this
 * subclass type.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * 用户不同意协议时的二次确认弹框，布局和逻辑与 UserAgreementDialog 相同，只换文字
 */
public class UserNotAgreementDialog extends UserAgreementDialog {

    public UserNotAgreementDialog(Activity activity) {
        super(activity);
        ((TextView) findViewById(UtilResources.getId("qy_agreement_title"))).setText("温馨提示");
        ((Button) findViewById(UtilResources.getId("notagree_btn"))).setText("不同意并退出");
        // Overwrites the two inherited text fragments after the parent constructor has finished.
        spannableStringtext = new SpannableStringBuilder("我们非常重视您的个人信息保护。您需要同意");
        spannableall = new SpannableStringBuilder("后才能使用本游戏的服务，若仍不同意将退出游戏。");
    }

    /**
     * The parameter type differs from the parent's, so these methods overload rather than
     * override; they return this so calls can be chained.
     */
    public UserNotAgreementDialog setUseragreementOnClickListener(final OnClickListener onClickListener) {
        super.setUseragreementOnClickListener(wrap(onClickListener));
        return this;
    }

    public UserNotAgreementDialog setOnAgreeButtonClickListener(final OnClickListener onClickListener) {
        super.setOnAgreeButtonClickListener(wrap(onClickListener));
        return this;
    }

    public UserNotAgreementDialog setOnNotAgreeButtonClickListener(final OnClickListener onClickListener) {
        super.setOnNotAgreeButtonClickListener(wrap(onClickListener));
        return this;
    }

    /**
     * A null listener still installs a wrapper, and that wrapper then ignores clicks.
     */
    private UserAgreementDialog.OnClickListener wrap(final OnClickListener onClickListener) {
        return new UserAgreementDialog.OnClickListener() {
            @Override
            public void onClick(UserAgreementDialog dialog, View v) {
                if (onClickListener != null) {
                    // Passes the outer instance, which is the same object as the dialog argument
                    // but typed as this subclass.
                    onClickListener.onClick(UserNotAgreementDialog.this, v);
                }
            }
        };
    }

    public interface OnClickListener {
        void onClick(UserNotAgreementDialog dialog, View v);
    }
}
