/*
 * Draws NWXueYangActivity.SPO_WAVE on BaseDraw's default 0..128 scale. The beat message is sent
 * from the drawing thread as each point is taken, once per flagged point.
 */
package com.ValvoTix.lr.ble.draw;

import android.content.Context;
import android.util.AttributeSet;

import com.ValvoTix.lr.Actvity.NWXueYangActivity;
import com.creative.base.BaseDate;

import java.util.List;

/**
 * The SpO2 pod's pulse wave; a point flagged as a beat posts MSG_DATA_PULSE to the screen.
 */
public class DrawThreadNW2 extends BaseDraw {
    public DrawThreadNW2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<BaseDate.Wave> source() {
        return NWXueYangActivity.SPO_WAVE;
    }

    @Override
    protected void onPoint(BaseDate.Wave wave) {
        // No message goes out until setmHandler has been called.
        if (wave.flag == 1 && mHandler != null) {
            mHandler.sendEmptyMessage(NWXueYangActivity.MSG_DATA_PULSE);
        }
    }
}
