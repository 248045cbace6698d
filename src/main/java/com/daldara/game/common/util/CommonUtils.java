/*
 * Keeps one shared CommonUtils instance and answers whether the device has a connected network. It
 * asks the connectivity service for the active network and checks that it is connected.
 */
package com.daldara.game.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：通用工具
 */
public class CommonUtils {
    private static final CommonUtils mInstance = new CommonUtils();

    public static CommonUtils getInstance() {
        return mInstance;
    }

    /** 当前是否有已连接的网络 */
    public boolean hasConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, the method reports no network instead of
        // throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
