/*
 * Reads NWXueYangActivity.SPO_RECT and, instead of a line, fills a bar from the bottom up to the
 * newest point's height, on the default 0..128 scale.
 */
package com.ValvoTix.lr.ble.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ValvoTix.lr.Actvity.NWXueYangActivity;
import com.creative.base.BaseDate;

import java.util.List;

/**
 * The SpO2 pod's pulse bar: the height of the latest point.
 */
public class DrawPC300SPO2Rect2 extends BaseDraw {
    public DrawPC300SPO2Rect2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<BaseDate.Wave> source() {
        return NWXueYangActivity.SPO_RECT;
    }

    public void clean() {
        cleanWaveData();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Nothing is drawn until the first point arrives, or after clean() empties the buffer.
        if (count == 0) return;
        int h = getHeight();
        canvas.drawRect(0, h - points[count - 1] * h / maxValue(), getWidth(), h, paint);
    }
}
