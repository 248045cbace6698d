/*
 * Installs CrashHandler as the default uncaught-exception handler and checks what it does with a
 * crash. It writes the stack trace to a file under files/crash and then passes the throwable once
 * to the handler that was the default before init. A recording handler plays that earlier default,
 * and the finally block restores the runner's own handler so later tests are unaffected.
 */
package com.calrovel.game.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void writesTheTraceUnderFilesAndHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            Context c = RuntimeEnvironment.getApplication();
            CrashHandler.getInstance().init(c);
            CrashHandler.getInstance().init(c); // twice: must not hand on to itself
            IllegalStateException crash = new IllegalStateException("游戏崩溃了");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // One entry after two init calls: the earlier default handler was reached exactly
            // once, with the very same throwable.
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
            // One file for one crash; if the crash directory were missing, listFiles would return
            // null and the length check would throw.
            File[] logs = new File(c.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("IllegalStateException: 游戏崩溃了"));
            // The trace includes this test method's frame, because the exception was created here.
            assertTrue(text, text.contains("CrashHandlerTest.writesTheTraceUnderFilesAndHandsOn"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
