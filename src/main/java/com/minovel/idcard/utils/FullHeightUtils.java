/*
 * Returns the display's full pixel height, including the system bar areas that getMetrics would
 * leave out.
 */
package com.minovel.idcard.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕真实高度（包含虚拟按键栏）
 */
public class FullHeightUtils {

    public static int getHeightDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
