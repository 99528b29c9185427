/*
 * Supplies twelve labels, the fixed name "Ui-10" whatever the DType, and a ReportDevice driver
 * whose full record fills those labels in the same order. Errors and device info go to the message
 * line, not to the values.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.ReportDevice;

/**
 * Urine analysis (H5 GetUrineData): the Ui-10 urine analyser's record.
 */
public class JJNiaoYeActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        // This order must match the arguments of show(..) in onFullRecord, and it also fixes the
        // saved keys: the check time is Data, LEU is Data1, through SG as Data11.
        return new String[]{"检测时间", "LEU", "BLD", "pH", "PRO", "UBG", "NIT", "VC", "GLU", "BIL", "KET", "SG"};
    }

    @Override
    protected String deviceName(String dType) {
        return "Ui-10";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        return new ReportDevice(new ReportDevice.ReportListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                setMSG(errorMsg);
            }

            @Override
            public void onDeviceInfo(String serialNumber, String softWareVersion, String testItem, boolean enableVoice, String deviceType, String checkTime) {
                // Only the device type and serial number are shown; version, test item, voice and
                // time are ignored.
                setMSG(deviceType + " " + serialNumber);
            }

            @Override
            public void onFullRecord(String testNumber, String checkCount, String checkTime, String leuInfo, String bldInfo, String pHInfo, String proInfo, String ubgInfo, String nitInfo, String pfInfo, String vcInfo, String gluInfo, String bllInfo, String ketInfo, String sgInfo, String creInfo, String caInfo, String maInfo) {
                // testNumber, checkCount, pfInfo, creInfo, caInfo and maInfo are not shown and so
                // not saved; bllInfo fills the BIL slot.
                show(checkTime, leuInfo, bldInfo, pHInfo, proInfo, ubgInfo, nitInfo, vcInfo, gluInfo, bllInfo, ketInfo, sgInfo);
            }
        }, sender);
    }
}
