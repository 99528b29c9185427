/*
 * Gives BaseDraw the shared StaticReceive.WAVE list on a 0..1000 scale, and maps each sample by
 * the gain set through setGain.
 */
package com.ValvoTix.lr.Ecg.draw;

import android.content.Context;
import android.util.AttributeSet;

import com.ValvoTix.lr.Ecg.Service.StaticReceive;
import com.ValvoTix.lr.ble.draw.BaseDraw;
import com.creative.base.BaseDate;

import java.util.List;

/**
 * The ECG trace: the samples StaticReceive gets from the device (0..999 around 500), amplified by
 * the gain (2 is as received).
 */
public class DrawThreadPC80B extends BaseDraw {
    private volatile int gain = 2;

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    @Override
    protected List<BaseDate.Wave> source() {
        return StaticReceive.WAVE;
    }

    @Override
    protected int maxValue() {
        return 1000;
    }

    @Override
    protected int point(BaseDate.Wave wave) {
        // The sample's offset from 500 is multiplied by gain, halved and clamped to 0..999. For
        // example, data 600 at gain 4 gives 500+100*4/2 = 700. Data 900 at gain 4 would give 1300,
        // which is clamped to 999.
        return Math.max(0, Math.min(999, 500 + (wave.data - 500) * gain / 2));
    }
}
