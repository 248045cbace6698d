/*
 * Holds the process's one Volley RequestQueue. initialize builds and starts it once, with a disk
 * cache in the volley folder of the app cache directory; later calls are ignored. getRequestQueue
 * throws until initialize has run. Both methods lock the class, so concurrent first calls still
 * create only one queue.
 */
package com.daldara.game.common;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 描述：全局唯一的 Volley 请求队列，由 Application 初始化
 */
public class VolleySingleton {
    private static RequestQueue mRequestQueue;

    public static synchronized void initialize(Application application) {
        if (mRequestQueue != null) {
            return;
        }
        File cacheDir = new File(application.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("VolleySingleton 未初始化，请先调用 QYApplicationUtils.onCreate(application)");
        }
        return mRequestQueue;
    }
}
