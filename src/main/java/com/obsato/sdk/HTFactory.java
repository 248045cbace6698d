/*
 * Delivers an IHTApi to the caller's callback. On Android M and later it first goes through
 * PluginActivity to request runtime permissions, and the result comes back later through static
 * runnables. On older versions the callback runs immediately on the calling thread.
 */
package com.obsato.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obsato.sdk.proguard.api.HTApiImpl;
import com.obsato.sdk.proguard.util.SdkContext;

import java.util.ArrayList;

/**
 * HTFactory
 * The method of fetching an HTApi object.
 */
public class HTFactory {

    /**
     * Returns a new implementation object on each call; nothing is cached.
     */
    static IHTApi doGetApi() {
        return new HTApiImpl();
    }

    public static void  getHTApi(Context context, final HTCallback callback) {
        // Runs before the version check because getSdkInt and getContext read from SdkContext. The
        // cast relies on the application context being an Application.
        SdkContext.init((Application) context.getApplicationContext());
        if (SdkContext.getSdkInt() >= Build.VERSION_CODES.M) {
            // These static slots hold only one pending request, so a second call before
            // PluginActivity answers replaces the first caller's callbacks. Success passes a fresh
            // API object and failure passes null.
            PluginActivity.mRequestSuccessRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(doGetApi());
                }
            };
            PluginActivity.mRequestFailRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(null);
                }
            };
            Intent intent = new Intent(SdkContext.getContext(), PluginActivity.class);
            // Needed because startActivity is called from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GP_SDK_REQUEST_PERMISSION", true);
            ArrayList<String> permissionsList = new ArrayList<String>();
            // Both permissions are always requested together; PluginActivity asks only for those
            // not yet granted.
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            String[] permissions = new String[permissionsList.size()];
            permissions = permissionsList.toArray(permissions);
            intent.putExtra("GP_SDK_REQUEST_PERMISSION_LIST", permissions);
            SdkContext.getContext().startActivity(intent);
        } else {
            callback.onCallBack(doGetApi());
        }
    }
}
