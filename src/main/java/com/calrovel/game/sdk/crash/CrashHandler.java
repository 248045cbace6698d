/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It writes each
 * crash's thread name and stack trace to a file named with the time, then passes the exception to
 * the handler that was installed before it. The single instance comes from getInstance and needs
 * init with a Context before a crash, because the file path is built from that Context.
 */
package com.calrovel.game.sdk.crash;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把堆栈写入应用 files/crash 目录下的文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context when one exists, so the handler does not hold on to the
        // Context passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不把自己当作原来的处理器
        if (current != this) {
            mDefaultHandler = current;
            // Installed only when not already current, so a second init does not store this
            // handler as its own predecessor.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failed write is only logged, and the earlier handler below still gets the exception.
        try {
            writeCrashFile(thread, ex);
        } catch (Exception e) {
            Log.e(QYSdkManager.QiYuSdkTag, "写入崩溃日志失败 -> " + e.getMessage());
        }
        // With no earlier handler, the exception ends here once it has been written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeCrashFile(Thread thread, Throwable ex) throws Exception {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder is missing and cannot be made, nothing is written and no error is raised.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The pattern runs down to milliseconds, so two crashes in the same second still get
        // different names; Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = new PrintWriter(new FileOutputStream(file));
        try {
            writer.println("线程: " + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            // Closed in finally, so the file is flushed and released even if printing the trace
            // throws.
            writer.close();
        }
        Log.e(QYSdkManager.QiYuSdkTag, "崩溃日志已写入 -> " + file.getAbsolutePath());
    }
}
