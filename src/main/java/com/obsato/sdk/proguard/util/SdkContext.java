/*
 * Global SDK context. init keeps the Application for getContext and makes sure a ht_session folder
 * exists under the app's files directory. It then stores that folder's absolute path in
 * SdkState.sessionDir before calling SessionMerger.mergeSessionFiles. getContext returns null
 * until init has run.
 */
package com.obsato.sdk.proguard.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.obsato.sdk.proguard.core.SdkState;
import com.obsato.sdk.proguard.session.SessionMerger;

import java.io.File;

/**
 * SDK的全局上下文：保存 Application，设置会话文件目录，并合并上次遗留的会话文件。
 */
public class SdkContext {
    private static final String SESSION_DIR_NAME = "ht_session";

    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
        File sessionDir = new File(application.getFilesDir(), SESSION_DIR_NAME);
        if (!sessionDir.exists()) {
            sessionDir.mkdirs();
        }
        // The path is published before the merge call below, so SdkState already holds the folder
        // when the merge starts.
        SdkState.sessionDir = sessionDir.getAbsolutePath();
        SessionMerger.mergeSessionFiles();
    }

    public static Context getContext() {
        return mApplication;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
