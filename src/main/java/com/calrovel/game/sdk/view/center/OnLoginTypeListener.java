/*
 * Redeclares ChooseLoginView's click callback under a name in this package, so one implementation
 * can serve every login page.
 */
package com.calrovel.game.sdk.view.center;

import com.calrovel.game.sdk.view.user.ChooseLoginView;

/**
 * 登录界面切换监听，同一个监听可用于所有登录视图
 */
public interface OnLoginTypeListener extends ChooseLoginView.OnLoginClickListener {

    @Override
    void onLoginClickListener(int type);
}
