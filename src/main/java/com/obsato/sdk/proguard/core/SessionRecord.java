/*
 * Holds the current session count as an immutable record, starting at 0. update swaps in a new
 * record and current reads it, both under the class lock, so a reader gets either the whole old
 * record or the whole new one.
 */
package com.obsato.sdk.proguard.core;

/**
 * 当前的会话记录（合并后的会话数）。
 */
public class SessionRecord {
    private static SessionRecord mCurrent = new SessionRecord(0);

    private final int mSessionCount;

    private SessionRecord(int sessionCount) {
        mSessionCount = sessionCount;
    }

    public static synchronized void update(int sessionCount) {
        // A new object replaces the old one instead of changing it, so anyone holding an earlier
        // record keeps seeing its old count.
        mCurrent = new SessionRecord(sessionCount);
    }

    public static synchronized SessionRecord current() {
        return mCurrent;
    }

    public int getSessionCount() {
        return mSessionCount;
    }

    @Override
    public String toString() {
        return "SessionRecord{sessionCount=" + mSessionCount + '}';
    }
}
