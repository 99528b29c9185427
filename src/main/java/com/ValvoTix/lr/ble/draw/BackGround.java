/*
 * Draws a pink grid every 20 px and a red calibration bar rising from mid-height, gain*20 px tall.
 * setGain redraws it.
 */
package com.ValvoTix.lr.ble.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ECG paper behind the wave: a 5 mm grid and the 1 mV calibration mark for the gain.
 */
public class BackGround extends View {
    private int gain = 2;
    private final Paint paint = new Paint();

    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGain(int gain) {
        this.gain = gain;
        // postInvalidate lets setGain be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), step = 20;
        paint.setColor(Color.rgb(255, 200, 200));
        for (int x = 0; x < w; x += step) canvas.drawLine(x, 0, x, h, paint);
        for (int y = 0; y < h; y += step) canvas.drawLine(0, y, w, y, paint);
        paint.setColor(Color.RED);
        // With gain 2 the bar spans h/2-40 to h/2, e.g. y 260 to 300 on a 600 px tall view.
        canvas.drawRect(4, h / 2 - gain * step, 12, h / 2, paint);
    }
}
