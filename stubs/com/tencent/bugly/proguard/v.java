/*
 * Stand-in for Bugly's serial task queue (com.tencent.bugly.proguard.v), which cannot be had here:
 * the members that v$1 uses. Tasks given to execute() run one after another on
 * the executor, never two at once: each is wrapped in v$1, which starts the next (b) under the
 * queue's lock (a) when it returns.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class v implements Executor {
    private final Object mLock = new Object();
    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    private final Executor mExecutor;
    private Runnable mActive;

    public v(Executor executor) {
        mExecutor = executor;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (mLock) {
            mTasks.offer(new v$1(this, task));
            if (mActive == null) {
                b(this);
            }
        }
    }

    /** 队列的锁 */
    static Object a(v queue) {
        return queue.mLock;
    }

    /** 取出下一个任务交给执行器（持锁调用） */
    static void b(v queue) {
        queue.mActive = queue.mTasks.poll();
        if (queue.mActive != null) {
            queue.mExecutor.execute(queue.mActive);
        }
    }
}
