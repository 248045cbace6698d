/*
 * Builds a consent dialog that cannot be cancelled. It has agree and decline buttons and one line
 * of text made of three pieces: a lead-in sentence, a red clickable agreement title and a closing
 * phrase. The constructor inflates the layout and prepares the three pieces.
 * setUseragreementOnClickListener must then be called, because only that call attaches the
 * clickable span and writes the joined text into the text view. Each setter returns the dialog so
 * calls can be chained, and every callback receives this dialog together with the view that was
 * tapped.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class UserAgreementDialog  extends SdkDialog {

    private Button notagreeBtn;
    private Button agreeBtn;
    private TextView usrXyzc;
    private TextView textAgrement;
    public TextView  useragreement ; // 协议
    /**
     * Closing phrase, appended after the clickable title.
     */
    public SpannableStringBuilder  spannableall; // 协议
    /**
     * Clickable title segment; its span is added later and covers it from index 0 to its full
     * length.
     */
    public SpannableStringBuilder  spannableStringuseragreement; // 协议
    public SpannableStringBuilder spannableStringtext; // 内联协议

    private View mMainRootView;
    private Activity mActivity;
    private UserAgreementDialog userAgreementDialog;
    private UserAgreementDialog.OnClickListener onUserAgreeMentClickListener;

    public UserAgreementDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_permission"));
        this.mActivity =activity;
        initViews();
    }
    

    public void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_activity_user_agreement_dialog"), null);
        setContentView(mMainRootView);
        useragreement = (TextView) findViewById(UtilResources.getId("useragreement"));
        notagreeBtn = (Button) findViewById(UtilResources.getId("notagree_btn"));
        agreeBtn = (Button) findViewById(UtilResources.getId("agree_btn"));
        // The three builders are appended in the order lead-in, title, closing phrase, and only
        // the middle one ever carries a span.
        spannableStringtext= new SpannableStringBuilder("为了加强对您个人信息的保护，根据相关法律要求请您务必审慎阅读、并充分理解与同意");
        spannableStringuseragreement = new SpannableStringBuilder("《用户协议和隐私政策》");
        spannableall = new SpannableStringBuilder("的各项条款。");

        // With cancel disabled, Back and outside taps do not close the dialog, so closing it is
        // left to the button listeners.
        setCancelable(false);
    }

    /**
     * The span's onClick reads the listener from the field at tap time, so it uses whichever
     * listener was stored last.
     */
    public UserAgreementDialog setUseragreementOnClickListener(UserAgreementDialog.OnClickListener onClickListener) {
        this.onUserAgreeMentClickListener = onClickListener;
        Log.d("TAG", "setUseragreementOnClickListener: ");
        
        spannableStringuseragreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Fully opaque red (alpha FF) for the title text.
                ds.setColor(0xFFF21C1C);
                ds.setUnderlineText(false);  //去掉下划线
            }
            @Override
            public void onClick(View widget) {
                Log.d("TAG", "onClick: 触发");
                // A null listener makes a tap on the title do nothing beyond logging.
                if (onUserAgreeMentClickListener != null) {
                    onUserAgreeMentClickListener.onClick(UserAgreementDialog.this, widget);
                }
            }
        },0,spannableStringuseragreement.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // SpanUtils joins the three pieces and sets the result on the text view when create()
        // runs.
        SpanUtils.with(useragreement)
                .append(spannableStringtext)
                .append(spannableStringuseragreement)
                .append(spannableall)
                .create();
        useragreement.setHighlightColor(Color.TRANSPARENT);  // 将背景色改为透明色
        useragreement.setMovementMethod(LinkMovementMethod.getInstance());  // 使点击事件生效
        return this;
    }


    /**
     * Wraps the given listener in a View.OnClickListener on the agree button; a later call
     * replaces it, and a null listener makes taps do nothing.
     */
    public UserAgreementDialog setOnAgreeButtonClickListener(final OnClickListener onAgreeButtonClickListener) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeButtonClickListener != null) {
                    onAgreeButtonClickListener.onClick(UserAgreementDialog.this, v);
                }
            }
        });
        return this;
    }

    public UserAgreementDialog setOnNotAgreeButtonClickListener(final OnClickListener onNotagreeClickListener) {
        notagreeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onNotagreeClickListener != null) {
                    onNotagreeClickListener.onClick(UserAgreementDialog.this, v);
                }
            }
        });
        return this;
    }


    /**
     * Callback shared by the title span and both buttons; v is the tapped button, or the text
     * widget that holds the span.
     */
    public interface OnClickListener{
        void onClick(UserAgreementDialog dialog, View v);
    }

    

}
