/*
 * Keeps the Application for static lookup and initializes the shared request queue, crash handler
 * and plugin with it. Call onCreate from application startup before getApplication or ChannelUtil
 * is used; until then getApplication returns null.
 */
package com.calrovel.game.sdk.util;

import android.app.Application;

import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.crash.CrashHandler;
import com.daldara.game.common.VolleySingleton;

public final class QYApplicationUtils {
    private static Application application;

    public static void onCreate(Application application) {
        QYApplicationUtils.application = application;
        VolleySingleton.initialize(application);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(application);
        AutoSdkPlugin.getInstance().init(application);
    }

    public static Application getApplication() {
        return application;
    }
}
