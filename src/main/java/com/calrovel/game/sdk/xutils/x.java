/*
 * Downloads files on a new thread per request and posts the later callbacks to the main thread
 * through one shared Handler. get calls onWaiting on the caller's thread. The worker then posts
 * onStarted, one onLoading per read chunk, and finally onSuccess or onError, each followed by
 * onFinished. A status outside 2xx or any exception deletes the target file and reports the error.
 */
package com.calrovel.game.sdk.xutils;

import android.os.Handler;
import android.os.Looper;

import com.calrovel.game.sdk.xutils.common.Callback;
import com.calrovel.game.sdk.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载入口：x.http().get(params, callback)
 * 在后台线程下载到 params 的保存路径，回调全部在主线程执行
 */
public final class x {

    /**
     * A single manager is created with the class, so all downloads share one main-thread Handler.
     */
    private static final HttpManager sHttpManager = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return sHttpManager;
    }

    public static class HttpManager {

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
            // This runs synchronously on the thread that called get, before the worker thread
            // exists.
            callback.onWaiting();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(params, callback);
                }
            }, "qy-download").start();
        }

        private void download(RequestParams params, final Callback.ProgressCallback<File> callback) {
            HttpURLConnection connection = null;
            // Built before the try so the catch block can delete the partial file.
            final File file = new File(params.getSaveFilePath());
            try {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStarted();
                    }
                });
                connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(30 * 1000);
                // getResponseCode sends the request. Only 200 to 299 pass, so for example a 404
                // becomes an IOException and takes the error path.
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("下载失败 statusCode = " + code);
                }
                // This is -1 when the server sends no length. onLoading then reports the bytes
                // read so far as the total: after 16384 bytes it reports 16384 of 16384.
                final long total = connection.getContentLengthLong();
                File parent = file.getParentFile();
                // Missing parent directories are created. If mkdirs fails, the FileOutputStream
                // below throws and the error path runs.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // The posted Runnable needs a final snapshot, because the loop keeps
                        // changing current.
                        final long loaded = current;
                        // One post per read of up to 8192 bytes, so a 1 MB file queues at least
                        // 128 progress updates.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(total > 0 ? total : loaded, loaded, true);
                            }
                        });
                    }
                }
                // The main Looper runs posts in order, so onSuccess always comes after the last
                // onLoading.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(file);
                        callback.onFinished();
                    }
                });
            } catch (final Exception e) {
                // 下载失败，删除不完整的文件
                file.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e, false);
                        callback.onFinished();
                    }
                });
            } finally {
                // The connection is released on both success and failure. The streams were already
                // closed by try-with-resources.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void post(Runnable runnable) {
            mMainHandler.post(runnable);
        }
    }
}
