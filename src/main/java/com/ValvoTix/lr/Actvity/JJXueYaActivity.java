/*
 * Gives JJMeasureActivity the three blood-pressure labels and, by DType, the driver whose
 * callbacks fill them in the same order: systolic, diastolic, pulse. With DType "2" the summary
 * callback's ints are turned into strings. Otherwise the data-packet callback passes its strings
 * straight through. onInfo writes title and message to the status line.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.BleFff0Device;
import unnamed.EcgSummaryDevice;

/**
 * Blood pressure (CType 1). DType 2: the monitor that sends its result as one 64-char block;
 * otherwise the BLE monitor with stiffness values.
 */
public class JJXueYaActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"收缩压 mmHg", "舒张压 mmHg", "脉率 次/分"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "BPM-R" : "BPM-S";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new EcgSummaryDevice(new EcgSummaryDevice.ECGCallback() {
                @Override
                public void onSummary(int sys, int dia, int pulse, String model, String serial) {
                    // The "" + int concatenation makes each number a string, matching show()'s
                    // string arguments and the label order.
                    show("" + sys, "" + dia, "" + pulse);
                }
            }, sender);
        return new BleFff0Device(new BleFff0Device.Callback() {
            @Override
            public void onStatus(int connectionStatus, boolean connected) {
            }

            @Override
            public void onDataPacket(int packageCount, int currentPackageNumber, String unitValue, String systolicPressure,
                                     String dispressure, String pulseRateValue, String pulseRateIndex, String meanArterialPressure,
                                     String pulsePressureDifference, String vascularElasticityAge) {
                // Mean arterial pressure, pulse pressure difference, elasticity age and the
                // package counters are received but not shown.
                show(systolicPressure, dispressure, pulseRateValue);
            }

            @Override
            public void onInfo(String title, String message) {
                setMSG(title + " " + message);
            }
        }, sender);
    }
}
