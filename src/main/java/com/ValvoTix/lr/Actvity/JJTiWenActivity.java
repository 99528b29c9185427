/*
 * Supplies one temperature label and picks the driver by DType: "THERMO-P" with ProbeBleDevice for
 * "2", otherwise "THERMO-E" with GenericBleDevice. Each result's value goes to show(), and its
 * date or unit goes to the message line, so these are shown but not saved.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.GenericBleDevice;
import unnamed.ProbeBleDevice;

/**
 * Body temperature (CType 8). DType 2: the probe that sends dated results; otherwise the
 * forehead/ear thermometer.
 */
public class JJTiWenActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"体温 ℃"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "THERMO-P" : "THERMO-E";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new ProbeBleDevice(new ProbeBleDevice.ProbeCallback() {
                @Override
                public void onInfo(String version, int power) {
                }

                @Override
                public void onResult(String date, String result) {
                    show(result);
                    setMSG(date);
                }
            }, sender);
        return new GenericBleDevice(new GenericBleDevice.GenericBleCallback() {
            @Override
            public void onMeasurement(long sno, int unitCode, String unit, String value) {
                // sno and unitCode are dropped; the value is saved as reported, whatever its unit.
                show(value);
                setMSG(unit);
            }
        }, sender);
    }
}
