/*
 * One process-wide flag telling whether the API instance has been created. It starts false,
 * setLoaded turns it true, and nothing turns it back. The field is volatile, so a setLoaded on one
 * thread is seen by isLoaded on another.
 */
package com.obsato.sdk.proguard.loader;

/**
 * 记录SDK的接口实例是否已创建（PluginActivity 的加载框据此关闭）。
 */
public class ApiLoader {
    private static final ApiLoader mInstance = new ApiLoader();

    private volatile boolean mIsLoaded = false;

    public static ApiLoader getInstance() {
        return mInstance;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /** 接口实例创建完成时调用 */
    public void setLoaded() {
        mIsLoaded = true;
    }
}
