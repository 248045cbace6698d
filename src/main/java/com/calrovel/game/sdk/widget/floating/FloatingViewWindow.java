/*
 * Adds a floating button and menu to the activity's decor view, with one text item per entry of
 * LoginDataContainer's floating item list. Tapping the button toggles the menu. Tapping an item
 * hides the menu and starts SDKActivity with KEY_POSITION 4 and the item's url. The menu is built
 * once in the constructor, so refItemsData must be called again when the list changes.
 * showFloatingView attaches the view on first use and afterwards only makes it visible.
 */
package com.calrovel.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

import java.util.List;
import java.util.Map;

/**
 * 游戏界面上的悬浮按钮，点击展开登录时下发的菜单，菜单项在 SDKActivity（位置 4）中打开
 */
public class FloatingViewWindow implements View.OnClickListener {

    private Activity mActivity;
    private View mRootView;
    private View mFloatingButton;
    private LinearLayout mMenuLayout;

    public FloatingViewWindow(Activity activity) {
        mActivity = activity;
        mRootView = View.inflate(activity, UtilResources.getLayoutId("qy_floating_view"), null);
        mFloatingButton = mRootView.findViewById(UtilResources.getId("qy_floating_btn"));
        mMenuLayout = (LinearLayout) mRootView.findViewById(UtilResources.getId("qy_floating_menu"));
        mFloatingButton.setOnClickListener(this);
        refItemsData();
    }

    public void showFloatingView() {
        // A null parent means the view is not attached yet, so repeated calls add it only once.
        // The decor view hosts it on top of the game content, at the top start corner.
        if (mRootView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            params.topMargin = UtilDPI.getInt(mActivity, 80);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mRootView, params);
        }
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hideFloatingView() {
        // The menu is collapsed as well, so the next show starts with only the button open.
        mMenuLayout.setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
    }

    /**
     * 按 LoginDataContainer 的菜单项重建菜单
     */
    public void refItemsData() {
        // Old items are cleared first, so repeated calls do not duplicate entries. A null list
        // leaves the menu empty.
        mMenuLayout.removeAllViews();
        List<Map<String, String>> items = LoginDataContainer.getInstance().getFloatingItemList();
        if (items == null) {
            return;
        }
        // Each listener captures its own final map. A missing name shows empty text, and a missing
        // url is passed on as null.
        for (final Map<String, String> item : items) {
            TextView itemView = new TextView(mActivity);
            itemView.setText(item.get("name"));
            int padding = UtilDPI.getInt(mActivity, 10);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(mActivity, SDKActivity.class);
                    intent.putExtra("KEY_POSITION", 4);
                    intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, item.get("url"));
                    mActivity.startActivity(intent);
                }
            });
            mMenuLayout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating button toggles the menu, even if this listener is attached to other
        // views.
        if (v == mFloatingButton) {
            mMenuLayout.setVisibility(mMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
