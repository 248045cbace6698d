/*
 * Shows a game announcement page in a WebView inside a sized dialog, with a "don't show again
 * today" checkbox and a close hot spot. The constructor does all setup. It first compares the date
 * stored in shared preferences with today and, on a match, calls the close listener at once and
 * marks the dialog so show() does nothing. Otherwise it inflates the layout, sizes the window from
 * the screen size and orientation, adjusts the URL for portrait and loads it. Links tapped in the
 * page open in a second, full-screen dialog, and any dismissal of the main dialog calls the close
 * listener.
 */
package com.calrovel.game.sdk.bulletin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.daldara.game.common.util.UtilResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 游戏公告
 */

public class BulletinDialog extends Dialog {

    /**
     * Preference key holding the yyyy-MM-dd date on which the user chose to hide the announcement.
     * When the key is absent, the announcement is shown.
     */
    private final static String SP_KEY_NOT_SHOW_TIME = "not_show_time";

    private OnCloseListener mOnCloseListener;
    private String mBulletinUrl;
    private Context mContext;
    private WebView mWvContent;

    /**
     * Screen size in pixels, also reused to make the link detail dialog full-screen.
     */
    private int mScreenWidth, mScreenHeight;
    private Dialog mNoticeDetailsDialog;
    private RelativeLayout mRlTopContainer;
    private FrameLayout mFlFooterContainer;

    private SharedPreferences mSharedPreferences;
    private SimpleDateFormat mSdf;
    /**
     * Set only when today's date was found, meaning the constructor returned before the view was
     * built.
     */
    private boolean isNotShow;

    public BulletinDialog(Context context, String bulletinUrl) {
        this(context, bulletinUrl, null);
    }

    public BulletinDialog(Context context, String bulletinUrl,
                          OnCloseListener onCloseListener) {
        super(context, UtilResources.getStyleId("qy_dialog_login"));

        mContext = context;

        mSharedPreferences = context.getSharedPreferences("ll_bulletin_date", Activity.MODE_PRIVATE);
        // The date uses the device's default locale and time zone, and the check below is a plain
        // string match. Suppression therefore lasts until the local date changes.
        mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayTime = mSdf.format(new Date());

        String notShowTime = mSharedPreferences.getString(SP_KEY_NOT_SHOW_TIME, null);
        // This early return also skips installing the dismiss listener, so the close listener is
        // called here once instead.
        if (todayTime.equals(notShowTime)) {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
            isNotShow = true;
            return;
        }

        this.mOnCloseListener = onCloseListener;
        this.mBulletinUrl = bulletinUrl;
        View view = View.inflate(context, UtilResources.getLayoutId("qy_dialog_bulletin"), null);

        setContentView(view);

        initView(view);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();

        // In landscape the width is 64% of the screen and the height 64% of that width, with the
        // top bar at 14% and the footer at 11% of the height. On a screen 1920 pixels wide this
        // gives 1228 by 785, a 109-pixel top bar and an 86-pixel footer, each value truncated to
        // an int.
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (mScreenWidth * 0.64f);
            lp.height = (int)(lp.width * 0.64f);

            ViewGroup.MarginLayoutParams topContainerParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            topContainerParams.height = (int)(lp.height*0.14f);
            mRlTopContainer.setLayoutParams(topContainerParams);

            ViewGroup.MarginLayoutParams footerContainerParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            footerContainerParams.height = (int)(lp.height*0.11f);
            mFlFooterContainer.setLayoutParams(footerContainerParams);
        } else { // portrait
            // In portrait the width is 71.5% of the screen and the height 1.4 times the width,
            // with the top bar at 9.6% and the footer at 7.6% of the height. On a screen 1080
            // pixels wide this gives 772 by 1080, a 103-pixel top bar and an 82-pixel footer.
            lp.width = (int) (mScreenWidth * 0.715f);
            lp.height = (int)(lp.width * 1.4f);

            ViewGroup.MarginLayoutParams topContainerParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            topContainerParams.height = (int)(lp.height*0.096f);
            mRlTopContainer.setLayoutParams(topContainerParams);

            ViewGroup.MarginLayoutParams footerContainerParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            footerContainerParams.height = (int)(lp.height*0.076f);
            mFlFooterContainer.setLayoutParams(footerContainerParams);

            // 竖屏时在地址添加mode=1
            if (mBulletinUrl.contains("?")) {
                mBulletinUrl += "&mode=1";
            } else {
                mBulletinUrl += "?mode=1";
            }
        }

        window.setAttributes(lp);

        // 点击空白处, 不关闭
        setCanceledOnTouchOutside(false);
        // Every dismissal, including one from the close hot spot, reaches the close listener
        // through here.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

        if (QYSdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
            Log.i(QYSdkManager.QiYuSdkTag, "mBulletinUrl > " + mBulletinUrl);
        }
        mWvContent.loadUrl(mBulletinUrl);

    }

    @Override
    public void show() {
        // show() does nothing when the constructor returned early, since no layout was inflated in
        // that case.
        if (isNotShow) {
            return;
        }
        super.show();
    }

    private void initView(View view) {
        mWvContent = (WebView) view
                .findViewById(UtilResources.getId("wv_bulletinContent"));
        mRlTopContainer = (RelativeLayout) view.findViewById(UtilResources.getId("rl_topContainer"));
        mFlFooterContainer = (FrameLayout) view.findViewById(UtilResources.getId("fl_footerContainer"));

        // 支持JS
        mWvContent.getSettings().setJavaScriptEnabled(true);

        // Returning true keeps the announcement page from navigating. Each tapped link instead
        // builds a new detail dialog the size of the whole screen and loads the link there.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (QYSdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
                    Log.i(QYSdkManager.QiYuSdkTag, "shouldOverrideUrlLoading > url > " + url);
                }

                View bulletinDetailsView = View.inflate(mContext, UtilResources.getLayoutId("qy_dialog_bulletin_details"), null);
                final TextView ll_tv_dialog_bulletin_title = (TextView) bulletinDetailsView.
                        findViewById(UtilResources.getId("ll_tv_dialog_bulletin_title"));
                bulletinDetailsView.findViewById(UtilResources.getId(
                        "iv_close"))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dismisses whatever dialog mNoticeDetailsDialog holds at click
                                // time, which is assigned below before the dialog is shown.
                                mNoticeDetailsDialog.dismiss();
                            }
                        });
                WebView wvContent = (WebView) bulletinDetailsView.findViewById(UtilResources.getId("wv_content"));
                // Inside the detail view, links load in the same WebView, so further browsing
                // stays within that dialog.
                wvContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                // The detail dialog's title text follows the title reported by the page it loads.
                WebChromeClient wcc = new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        ll_tv_dialog_bulletin_title.setText(title);
                    }
                };

                wvContent.setWebChromeClient(wcc);
                wvContent.loadUrl(url);
                mNoticeDetailsDialog = new Dialog(mContext, UtilResources.getStyleId("qy_dialog_login"));
                mNoticeDetailsDialog.setContentView(bulletinDetailsView);

                WindowManager.LayoutParams lp = mNoticeDetailsDialog.getWindow().getAttributes();
                lp.width = mScreenWidth;
                lp.height = mScreenHeight;

                mNoticeDetailsDialog.getWindow().setAttributes(lp);
                mNoticeDetailsDialog.show();

                return true;
            }

        });

        CheckBox cbPrompt = (CheckBox) view.findViewById(UtilResources.getId("cb_prompt"));
        cbPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores today's date, so any later construction on the same day
                // returns early; unchecking removes the date. commit writes to storage before
                // returning.
                if (isChecked) {
                    mSharedPreferences.edit().putString(SP_KEY_NOT_SHOW_TIME, mSdf.format(new Date())).commit();
                } else {
                    mSharedPreferences.edit().remove(SP_KEY_NOT_SHOW_TIME).commit();
                }
            }
        });

        // 热区点击关闭
        view.findViewById(UtilResources.getId(
                "view_closeHotSpot")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BulletinDialog.this.dismiss();
            }
        });


    }

    /**
     * Called when the announcement is finished with: either in the constructor when it is hidden
     * for today, or when the dialog is dismissed.
     */
    public interface OnCloseListener {
        public void onClose();
    }
}
