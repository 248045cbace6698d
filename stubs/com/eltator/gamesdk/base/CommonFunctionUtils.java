/*
 * Stand-in for the TW aggregator's helpers (com.eltator.gamesdk.base.CommonFunctionUtils), which
 * cannot be had here: the agent and site ids of the game package, read from the application
 * meta-data TW_AGENT_ID / TW_SITE_ID ("0" when absent).
 */
package com.eltator.gamesdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonFunctionUtils {
    public static String getAgentId(Context context) {
        return metaData(context, "TW_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return metaData(context, "TW_SITE_ID");
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }
}
