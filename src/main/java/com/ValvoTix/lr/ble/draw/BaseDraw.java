/*
 * Subclasses name a source list and may override the scale, the point mapping and a per-point
 * hook. run() copies unread points into a 400-slot buffer and requests a redraw. onDraw is
 * synchronized with that copy and joins the newest points into a line, 2 px per point. read marks
 * how far the source has been consumed.
 */
package com.ValvoTix.lr.ble.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.creative.base.BaseDate;

import java.util.List;

/**
 * A wave view drawn by a thread of its own: run() takes the new points of its source list every
 * 40 ms and redraws, until Stop(); Pause() and Continue() hold and resume it. The last points that
 * fit the width are drawn, scaled from 0..maxValue() to the view's height.
 */
public abstract class BaseDraw extends View implements Runnable {
    protected Handler mHandler;
    private volatile boolean pause, stop;
    /**
     * Index of the next unread item in source(); cleanWaveData moves it to the end to skip what is
     * already there.
     */
    private int read;
    /**
     * Holds at most 400 mapped points, oldest first; when full, the oldest is shifted out.
     */
    protected final int[] points = new int[400];
    protected int count;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 160, 80));
        paint.setStrokeWidth(3);
    }

    public void setmHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean isPause() {
        return pause;
    }

    public void Pause() {
        pause = true;
    }

    public void Continue() {
        pause = false;
    }

    public boolean isStop() {
        return stop;
    }

    public void Stop() {
        stop = true;
    }

    public synchronized void cleanWaveData() {
        List<BaseDate.Wave> source = source();
        // read is set to the current size, so points already in the source are skipped rather than
        // redrawn after a clear.
        read = source == null ? 0 : source.size();
        count = 0;
        postInvalidate();
    }

    /** The list the device's points are added to. */
    protected abstract List<BaseDate.Wave> source();

    protected int maxValue() {
        return 128;
    }

    /** The height a point is drawn at, 0..maxValue(). */
    protected int point(BaseDate.Wave wave) {
        return wave.data;
    }

    /** Called for each new point, on the drawing thread. */
    protected void onPoint(BaseDate.Wave wave) {
    }

    @Override
    public void run() {
        while (!stop) {
            if (!pause && takePoints()) {
                postInvalidate();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized boolean takePoints() {
        List<BaseDate.Wave> source = source();
        if (source == null) return false;
        // A source shorter than read, e.g. after WAVE.clear(), is read again from index 0.
        if (read > source.size()) read = 0;
        boolean taken = read < source.size();
        while (read < source.size()) {
            BaseDate.Wave wave = source.get(read++);
            if (wave == null) continue;
            if (count == points.length) {
                // Shifting left by one keeps the buffer in arrival order, with the newest point at
                // count-1.
                System.arraycopy(points, 1, points, 0, count - 1);
                count--;
            }
            points[count++] = point(wave);
            onPoint(wave);
        }
        return taken;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // At 2 px per point, a 300 px wide view shows the last 150 points, or fewer if count is
        // smaller.
        int n = Math.min(count, Math.max(w / 2, 1));
        for (int i = 1; i < n; i++) {
            int a = points[count - n + i - 1], b = points[count - n + i];
            // Values are flipped so 0 is at the bottom: with h 300 and maxValue 1000, a point of
            // 500 is drawn at y 150.
            canvas.drawLine((i - 1) * 2, h - a * h / maxValue(), i * 2, h - b * h / maxValue(), paint);
        }
    }
}
