/*
 * Stand-in for the GuoPan SDK's statistics upload (com.obsato.sdk.proguard.report.SessionReporter),
 * whose service cannot be reached here. It uploads nothing: each report is kept in memory and
 * logged, so tests and the example can see what would have been sent.
 */
package com.obsato.sdk.proguard.report;

import android.util.Log;

import com.obsato.sdk.proguard.core.SessionRecord;

import java.util.ArrayList;
import java.util.List;

public class SessionReporter {
    private static final String TAG = "SessionReporter";

    /** 收到的上报（会话记录），按先后顺序 */
    public static final List<SessionRecord> mReports = new ArrayList<>();

    public static synchronized void report(SessionRecord record, String sessionId) {
        mReports.add(record);
        Log.i(TAG, "上报会话统计：sessionId=" + sessionId + " " + record);
    }
}
