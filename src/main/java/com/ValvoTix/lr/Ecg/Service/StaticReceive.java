/*
 * Shared static state between ReceiveService's driver and the ECG screen. listener is the meter's
 * callback, and setmHandler chooses the handler that gets its messages. Wave frames are appended
 * to WAVE, which the trace view reads, and to data_int. The heart rate from the last diagnosis is
 * kept in nHR and sent with each later frame. clear() resets all three at the start of a
 * measurement.
 */
package com.ValvoTix.lr.Ecg.Service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ValvoTix.lr.Utils.PublicFun;
import com.creative.base.BaseDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BloodPressureMeter;

/**
 * What the ECG device reports, handed to the screen's handler: each wave frame as message 521
 * (arg1 5, bundle bLeadoff, nTransMode, nHR, nGain) and, when it carries a beat, 527; the
 * diagnosis as 521 (arg1 6, bundle nTransMode 2, time, nResult, nHR). The samples go to WAVE for
 * the trace and to data_int as text.
 */
public class StaticReceive {
    public static StringBuilder data_int = new StringBuilder();
    public static final List<BaseDate.Wave> WAVE = Collections.synchronizedList(new ArrayList<BaseDate.Wave>());
    private static Handler mHandler;
    private static int nHR;

    public static void setmHandler(Handler handler) {
        mHandler = handler;
    }

    /** A new measurement: no samples, no heart rate. */
    static void clear() {
        // data_int is replaced, not emptied, so a reference held from the previous measurement
        // keeps its old text.
        data_int = new StringBuilder();
        WAVE.clear();
        nHR = 0;
    }

    private static void post(int what, int arg1, Bundle data) {
        Handler handler = mHandler;
        // With no handler set, messages are dropped, but samples still accumulate in WAVE and
        // data_int.
        if (handler == null) return;
        Message msg = handler.obtainMessage(what, arg1, 0);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    static final BloodPressureMeter.MeterListener listener = new BloodPressureMeter.MeterListener() {
        @Override
        public void onPressureData(List<Integer> data, boolean beat) {
            for (Integer v : data) {
                WAVE.add(new BaseDate.Wave(v, 0));
                // Each sample is followed by a comma, so the text keeps a trailing comma, e.g.
                // 500,502, after two samples.
                data_int.append(v).append(',');
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("bLeadoff", false);
            bundle.putInt("nTransMode", 0);
            // nHR is 0 until the first onResult, so frames before a diagnosis report a heart rate
            // of 0.
            bundle.putInt("nHR", nHR);
            bundle.putInt("nGain", 2);
            post(521, 5, bundle);
            if (beat) post(527, 0, new Bundle());
        }

        @Override
        public void onResult(int nResult, String resultCN, String resultEN, int heartRate) {
            nHR = heartRate;
            Bundle bundle = new Bundle();
            bundle.putInt("nTransMode", 2);
            bundle.putString("time", PublicFun.getCurrentTime());
            bundle.putInt("nResult", nResult);
            bundle.putInt("nHR", heartRate);
            post(521, 6, bundle);
        }
    };
}
