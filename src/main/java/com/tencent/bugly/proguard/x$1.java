/*
 * Creates threads for x, naming each "BuglyThread-" plus the next value of a counter shared
 * through x.d().
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ThreadFactory;

final class x$1 implements ThreadFactory {
    x$1(x pool) {
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("BuglyThread-" + x.d().getAndIncrement());
        return thread;
    }
}
