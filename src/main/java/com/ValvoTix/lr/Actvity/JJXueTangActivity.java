/*
 * Supplies JJMeasureActivity with the glucose screen's one label, a device name and the driver for
 * the chosen DType. Any DType other than exactly "2", null included, gets the SppBasicDevice
 * driver. Both drivers are built around the given sender. Their callbacks pass the message text to
 * show(), as one value for the one label.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.FfSerialDevice;
import unnamed.SppBasicDevice;

/**
 * Blood glucose (CType 2). DType 2: the meter of 13-byte blocks; otherwise the "$PCL" meter.
 */
public class JJXueTangActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"血糖 mmol/L"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "BGM-FF" : "PCL";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        // "2".equals(dType) puts the literal first, so a null dType takes the other branch instead
        // of throwing.
        if ("2".equals(dType))
            return new FfSerialDevice(new FfSerialDevice.FfSerialCallback() {
                @Override
                public void onFfQ(String msg) {
                    show(msg);
                }

                @Override
                public void onFfR(String msg) {
                    show(msg);
                }

                @Override
                public void onFfS(String msg) {
                    show(msg);
                }

                // onFfT and onFfU are left empty, so only Q, R and S messages reach the screen.
                @Override
                public void onFfT(String msg) {
                }

                @Override
                public void onFfU(String msg) {
                }
            }, sender);
        return new SppBasicDevice(new SppBasicDevice.SppBasicCallback() {
            @Override
            public void onInfoL(String msg) {
                show(msg);
            }

            @Override
            public void onInfoM(String msg) {
            }

            @Override
            public void onInfoN(String msg) {
            }

            @Override
            public void onInfoO(String msg) {
            }
        }, sender);
    }
}
