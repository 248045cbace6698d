/*
 * Looks up resource ids by name and type in the package of a stored context, so callers need no
 * generated R class. initResourcesContext must run before any lookup. After destroy, every lookup
 * logs an error and returns 0 until the context is set again.
 */
package com.daldara.game.common.util;

import android.content.Context;
import android.util.Log;

/**
 * 描述：按名称查找资源 id（getIdentifier），SDK 代码不直接使用 R
 */
public class UtilResources {
    private static Context mContext;

    public static void initResourcesContext(Context context) {
        Context application = context.getApplicationContext();
        // The application context is kept when there is one, so the static field does not hold the
        // passed Activity. If it is null, the given context is used as is.
        mContext = application != null ? application : context;
    }

    public static void destroy() {
        mContext = null;
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    private static int getIdentifier(String name, String type) {
        // Reading the field once into a local means a destroy between the null check and the
        // lookup cannot null it mid-call.
        Context context = mContext;
        if (context == null) {
            Log.e("UtilResources", "资源 Context 未初始化，无法查找 " + type + "/" + name);
            return 0;
        }
        // getIdentifier itself returns 0 when no resource of that name and type exists, so callers
        // get 0 both for "not found" and for "not initialised".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
