package com.calrovel.game.sdk.view.user;

/**
 * 登录方式选择
 */
public class ChooseLoginView {

    /**
     * 切换登录方式：1 一键注册，2 手机注册，4 账号注册，5 联系客服
     */
    public interface OnLoginClickListener {
        void onLoginClickListener(int type);
    }
}
