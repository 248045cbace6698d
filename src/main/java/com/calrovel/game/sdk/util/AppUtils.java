/*
 * Reads one meta-data entry from the app manifest through the package manager of the global
 * Application and returns it as text, using String.valueOf so any stored type comes back as a
 * string.
 */
package com.calrovel.game.sdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;

/**
 * 应用信息工具
 */
public class AppUtils {

    /**
     * 应用 meta-data 的值（文本），没有时为 ""
     */
    public static String getMetaData(String name) {
        // No Application has been registered yet, so nothing can be looked up and the empty string
        // stands for "absent".
        Application application = QYApplicationUtils.getApplication();
        if (application == null) {
            return "";
        }
        try {
            ApplicationInfo ai = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // A Bundle with no such key returns null, which String.valueOf would turn into the
            // text "null", so a missing key is checked first and falls through to "".
            if (ai.metaData != null && ai.metaData.get(name) != null) {
                return String.valueOf(ai.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(QYSdkManager.QiYuSdkTag, "读取 meta-data 失败 -> " + e.getMessage());
        }
        return "";
    }
}
