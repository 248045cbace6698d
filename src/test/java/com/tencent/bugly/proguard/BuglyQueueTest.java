/*
 * Two plain JUnit tests of the one-letter classes, without Robolectric. Six tasks passed to a v
 * built on an x(4) must finish in submission order with no two running at once. Two tasks run by
 * an x(2) must run on threads whose names carry consecutive numbers, starting from the value x.d()
 * held beforehand. Latches bound every wait, so a failure ends in a false await rather than a
 * hang.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BuglyQueueTest {

    @Test
    public void serialQueueRunsTasksOneAfterAnotherInOrder() throws Exception {
        x pool = new x(4);
        v queue = new v(pool);
        AtomicInteger running = new AtomicInteger();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        List<Integer> overlaps = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++) {
            final int n = i;
            queue.execute(() -> {
                // A task that finds another one already running is recorded in overlaps. The 20 ms
                // sleep widens the window in which overlapping tasks would be caught.
                if (running.incrementAndGet() > 1) {
                    overlaps.add(n);
                }
                sleep(20);
                order.add(n);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), order);
        assertEquals(Collections.emptyList(), overlaps);
        pool.shutdown();
    }

    @Test
    public void poolThreadsAreNumberedBuglyThreads() throws Exception {
        // Read before the x is built, this is the number the first thread name is expected to
        // carry.
        int first = x.d().get();
        x pool = new x(2);
        CountDownLatch both = new CountDownLatch(2);
        List<String> names = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 2; i++) {
            pool.execute(() -> {
                names.add(Thread.currentThread().getName());
                // Each task waits until both tasks have started, so the two must run at once on
                // two threads. With a single thread the names could not differ, and the inner wait
                // would time out after 5 s.
                both.countDown();
                try {
                    both.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        assertTrue(both.await(5, TimeUnit.SECONDS));
        // The tasks add their names in no fixed order, so the names are sorted before comparing.
        Collections.sort(names);
        assertEquals(Arrays.asList("BuglyThread-" + first, "BuglyThread-" + (first + 1)), names);
        pool.shutdown();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
