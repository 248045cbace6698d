/*
 * Hands the application to QYApplicationUtils.onCreate right after super.onCreate, before any
 * activity is built.
 */
package com.sample.game;

import android.app.Application;

import com.calrovel.game.sdk.util.QYApplicationUtils;

/**
 * 游戏的 Application：启动时交给 SDK 准备网络、崩溃日志和插件配置。
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QYApplicationUtils.onCreate(this);
    }
}
