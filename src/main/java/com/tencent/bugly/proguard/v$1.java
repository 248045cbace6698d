/*
 * Wraps a task so that after it returns normally, v.b runs on the owning v while holding v.a's
 * lock.
 */
package com.tencent.bugly.proguard;

final class v$1 implements Runnable {
    private v outer;
    private Runnable task;

    v$1(v outer, Runnable task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public final void run() {
        // If the task throws, the exception propagates and v.b is not called.
        this.task.run();
        synchronized (v.a(this.outer)) {
            v.b(this.outer);
        }
    }
}
