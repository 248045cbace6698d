/*
 * Writes SDK messages at info level under one fixed log tag.
 */
package com.obsato.sdk.proguard.log;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "HTSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
