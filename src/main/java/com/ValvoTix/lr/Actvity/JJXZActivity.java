/*
 * Supplies four lipid labels (TC, HDL, TG, LDL) and picks the analyser by DType: "LIPID-PRO" with
 * ProfileDevice for "2", otherwise "ZS-LIPID" with LipidPanelDevice. Both callbacks pass the four
 * values in label order, so they are saved as Data through Data3.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.LipidPanelDevice;
import unnamed.ProfileDevice;

/**
 * Blood lipids (CType 6). DType 2: the analyser that prints a text profile; otherwise the "ZS"
 * lipid panel.
 */
public class JJXZActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"总胆固醇 TC", "高密度脂蛋白 HDL", "甘油三酯 TG", "低密度脂蛋白 LDL"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "LIPID-PRO" : "ZS-LIPID";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new ProfileDevice(new ProfileDevice.ProfileCallback() {
                @Override
                public void onProfile(String date, String id, String chol, String hdl, String tg, String cho_hdl, String ldl) {
                    // The date, id and cho_hdl ratio are neither shown nor saved.
                    show(chol, hdl, tg, ldl);
                }
            }, sender);
        return new LipidPanelDevice(new LipidPanelDevice.PanelCallback() {
            @Override
            public void onPanel(String TC, String HDL, String Tg, String LDL, String TC_HDL) {
                // TC_HDL is dropped, as the labels have no slot for it.
                show(TC, HDL, Tg, LDL);
            }
        }, sender);
    }
}
