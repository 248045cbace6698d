/*
 * Process-wide singleton over the "qy_sdk_config" preferences file; here it only stores splash
 * image addresses, one key for each screen orientation.
 */
package com.calrovel.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 配置缓存
 */
public class UtilSharedPreferences {
    private static UtilSharedPreferences mInstance;
    private final SharedPreferences mSharedPreferences;

    private UtilSharedPreferences(Context context) {
        // Uses the application context, so the singleton does not keep a reference to the Activity
        // that first created it.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("qy_sdk_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; after that the context
     * argument is ignored.
     */
    public static synchronized UtilSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UtilSharedPreferences(context);
        }
        return mInstance;
    }

    /**
     * 保存闪屏图地址
     *
     * @param portrait true 竖屏，false 横屏
     */
    public void setSplashPicUrl(boolean portrait, String url) {
        // apply writes to disk in the background, and reads through the same SharedPreferences
        // object see the new value at once.
        mSharedPreferences.edit().putString(portrait ? "splash_pic_url_p" : "splash_pic_url_h", url).apply();
    }
}
