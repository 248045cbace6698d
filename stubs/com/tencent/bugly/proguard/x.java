/*
 * Stand-in for Bugly's thread pool (com.tencent.bugly.proguard.x), which cannot be had here: a
 * fixed pool whose threads come from the factory x$1, and the counter d() it numbers
 * them with (BuglyThread-1, BuglyThread-2, ...).
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class x implements Executor {
    private static final AtomicInteger mThreadCount = new AtomicInteger(1);

    private final ExecutorService mExecutor;

    public x(int threadCount) {
        mExecutor = Executors.newFixedThreadPool(threadCount, new x$1(this));
    }

    static AtomicInteger d() {
        return mThreadCount;
    }

    @Override
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    public void shutdown() {
        mExecutor.shutdown();
    }
}
