/*
 * Supplies the uric acid screen's single label and, by DType, its advertised name and driver:
 * "PCL" with SppBasicDevice for DType "2", otherwise "BGM-FF" with FfSerialDevice. Each driver
 * callback that carries a reading passes it to show(), which fills the one value slot.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.FfSerialDevice;
import unnamed.SppBasicDevice;

/**
 * Uric acid (CType 5). DType 2: the "$PCL" meter; otherwise the meter of 13-byte blocks.
 */
public class JJNSActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"尿酸"};
    }

    @Override
    protected String deviceName(String dType) {
        // Any DType other than "2", including the empty one used when there is no FeatureInfo,
        // picks BGM-FF.
        return "2".equals(dType) ? "PCL" : "BGM-FF";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new SppBasicDevice(new SppBasicDevice.SppBasicCallback() {
                @Override
                public void onInfoL(String msg) {
                }

                @Override
                public void onInfoM(String msg) {
                }

                // Only onInfoN carries the value shown; the other three callbacks are ignored.
                @Override
                public void onInfoN(String msg) {
                    show(msg);
                }

                @Override
                public void onInfoO(String msg) {
                }
            }, sender);
        // Three of the five callbacks write into the same single slot, so whichever arrives last
        // is what Save sends.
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
            }

            @Override
            public void onFfT(String msg) {
                show(msg);
            }

            @Override
            public void onFfU(String msg) {
            }
        }, sender);
    }
}
