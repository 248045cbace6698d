/*
 * Merges the session files found in the session directory into one count. Each file's count is
 * read from its name, the file is deleted, and the counts of the deleted files are summed and
 * reported once. A directory with a single matching file or none is left alone.
 */
package com.obsato.sdk.proguard.session;

import com.obsato.sdk.proguard.core.SdkState;
import com.obsato.sdk.proguard.core.SessionContext;
import com.obsato.sdk.proguard.core.SessionRecord;
import com.obsato.sdk.proguard.log.SdkLog;
import com.obsato.sdk.proguard.report.SessionReporter;

import java.io.File;

public class SessionMerger {
    /**
     * The total of one merge: reset at the start of each call, so files merged earlier are not
     * reported again.
     */
    private static int mergedSessionCount = 0;

    public static void mergeSessionFiles() {
        mergedSessionCount = 0;
        File[] sessionFiles = new File(SdkState.sessionDir).listFiles(new SessionFileFilter());
        if (sessionFiles == null) {
            return;
        }
        // With 0 or 1 matching files there is nothing to merge, so a lone file is kept.
        if (sessionFiles.length <= 1) {
            return;
        }
        for (File sessionFile : sessionFiles) {
            int sessionCount = parseSessionNumber(sessionFile.getName());
            // A file adds to the total only if its delete succeeded and its name gave a positive
            // number. For example, names a-b-3 and a-b-5 give a total of 8.
            if (deleteSessionFile(sessionFile) && sessionCount > 0) {
                mergedSessionCount += sessionCount;
            }
        }
        if (mergedSessionCount <= 0) {
            return;
        }
        reportMergedSessions(mergedSessionCount);
    }

    public static int parseSessionNumber(String fileName) {
        String[] parts = fileName.split("-");
        int sessionCount = 0;
        try {
            // Takes the third dash-separated part: s-1-7 gives 7. A name with fewer than three
            // parts, or a non-numeric third part such as 7.log, falls into the catch and gives 0.
            sessionCount = Integer.valueOf(parts[2]).intValue();
        } catch (Exception e) {
        }
        return sessionCount;
    }

    private static void reportMergedSessions(int sessionCount) {
        SdkState.sessionCount = sessionCount;
        String sessionId = SessionContext.getInstance(0).getSessionId();
        SdkLog.log("Merge session count: " + sessionCount);
        SessionRecord.update(sessionCount);
        SessionReporter.report(SessionRecord.current(), sessionId);
    }

    private static boolean deleteSessionFile(File sessionFile) {
        if (sessionFile == null) {
            return false;
        }
        try {
            // Returns false for a missing path, a directory or any exception, so such entries add
            // nothing to the merged count.
            if (sessionFile.exists() && sessionFile.isFile()) {
                return sessionFile.delete();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
