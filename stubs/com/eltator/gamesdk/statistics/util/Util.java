/*
 * Stand-in for the TW aggregator's statistics helper (com.eltator.gamesdk.statistics.util.Util),
 * which cannot be had here: the device id it reports (ANDROID_ID, else the device model).
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class Util {
    public static String getDeviceParams(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Build.MODEL : androidId;
    }
}
