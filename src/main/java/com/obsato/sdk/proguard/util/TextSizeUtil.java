/*
 * Turns a pixel size into sp for TextView.setTextSize by dividing by the system scaledDensity. For
 * example, 30px at scaledDensity 2.0 gives 15sp.
 */
package com.obsato.sdk.proguard.util;

import android.content.res.Resources;

/**
 * 把像素字号换算成 TextView.setTextSize 使用的 sp 字号。
 */
public class TextSizeUtil {
    public static float getTextSize(int px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
