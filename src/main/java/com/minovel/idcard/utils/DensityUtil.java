/*
 * Converts dp values to pixels with the display density.
 */
package com.minovel.idcard.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
