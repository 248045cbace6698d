/*
 * Gives one SessionContext per integer type, created on first request and cached for the life of
 * the process. Each instance fixes a session id when it is built: the type, a dash, then a random
 * UUID with its dashes removed. Type 3, for example, gives "3-" followed by 32 hex characters, and
 * repeated calls for 3 return that same id.
 */
package com.obsato.sdk.proguard.core;

import android.util.SparseArray;

import java.util.UUID;

/**
 * 每个会话类型一个实例，各自持有本次进程里生成的会话ID。
 */
public class SessionContext {
    /**
     * SparseArray is not thread-safe, which is why getInstance is synchronized around the lookup
     * and insert.
     */
    private static final SparseArray<SessionContext> mInstances = new SparseArray<>();

    private final String mSessionId;

    private SessionContext(int type) {
        // A UUID string is 36 characters with 4 dashes, so removing them leaves 32.
        mSessionId = type + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized SessionContext getInstance(int type) {
        SessionContext context = mInstances.get(type);
        if (context == null) {
            context = new SessionContext(type);
            mInstances.put(type, context);
        }
        return context;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
