/*
 * Reads pixels per dp from the system resources, so no Context is needed; 2.0 means 1dp is 2
 * pixels.
 */
package com.obsato.sdk.proguard.util;

import android.content.res.Resources;

/**
 * 屏幕密度（1dp 对应的像素数）。
 */
public class DensityUtil {
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
