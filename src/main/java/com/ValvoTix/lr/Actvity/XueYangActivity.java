/*
 * Provides the oxygen screen's labels (SpO2, pulse rate, PI) and picks a driver by DType. Both
 * drivers report the three values as strings, which are passed to show() in label order. Each
 * callback also manages the status line: the finger-out message appears when the device reports it
 * and is cleared before a reading is shown.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.BodyScaleDevice;
import unnamed.FatScaleDevice;

/**
 * Blood oxygen (CType 9). DType 2: the oximeter of 93 8E frames; otherwise the one that streams
 * 5-byte samples.
 */
public class XueYangActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"血氧 %", "脉率 次/分", "PI"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "OXI-93" : "OXI-5";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new BodyScaleDevice(new BodyScaleDevice.BodyScaleCallback() {
                @Override
                public void onStatus(int command, boolean fingerOut, int battery) {
                    // An in-finger status clears the message; battery and command are ignored.
                    setMSG(fingerOut ? "手指未插入" : "");
                }

                @Override
                public void onBodyData(String spo2, String pr, String pi) {
                    setMSG("");
                    show(spo2, pr, pi);
                }
            }, sender);
        return new FatScaleDevice(new FatScaleDevice.FatScaleCallback() {
            @Override
            public void onMeasurement(String spo2, String pr, String pi, boolean error, int command, int state) {
                // For this driver the error flag alone selects the finger-out message; command and
                // state are not used.
                if (error) setMSG("手指未插入");
                else {
                    setMSG("");
                    show(spo2, pr, pi);
                }
            }
        }, sender);
    }
}
