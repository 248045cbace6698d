/*
 * Converts dp to pixels with the display density and rounds by adding 0.5 before truncating. For
 * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
 */
package com.daldara.game.common.util;

import android.content.Context;

/**
 * 描述：dp 转 px
 */
public class UtilDPI {

    public static int getInt(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
