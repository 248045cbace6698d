/*
 * Debug logging in which each tag gets the same prefix, so tag "Pay" logs as "HTSDK-Pay".
 */
package com.obsato.sdk.proguard.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG_PREFIX = "HTSDK-";

    public static void log(String tag, String msg) {
        Log.d(TAG_PREFIX + tag, msg);
    }
}
