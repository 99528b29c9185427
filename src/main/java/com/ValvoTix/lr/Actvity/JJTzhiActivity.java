/*
 * Supplies four labels (fat percent, weight, BMI, height) and picks the scale by DType, the
 * reverse of the weight screen: "BYH03" with CommandBuilder for "2", otherwise "SCALE-J" with
 * ChecksumCalculator. The BYH03 path fills all four slots in one call; the JSON path fills them in
 * two reports, weight, BMI and height in one and fat percent in the other.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import android.text.TextUtils;

import unnamed.CommandBuilder;

/**
 * Body fat (CType 4), with the height the page gives (else the one the scale measures). DType 2:
 * the BYH03 scale; otherwise the scale that talks JSON (it asks for gender and age, then reports
 * the impedance analysis).
 */
public class JJTzhiActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"体脂率 %", "体重 kg", "BMI", "身高 cm"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "BYH03" : "SCALE-J";
    }

    /**
     * Prefers the page's height; a null or empty one, or no FeatureInfo, falls back to the
     * measured value, e.g. page "170" with scale "168" gives "170".
     */
    private String height(String measured) {
        String height = mFeatureInfoModel == null ? null : mFeatureInfoModel.getheight();
        return TextUtils.isEmpty(height) ? measured : height;
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new CommandBuilder(new CommandBuilder.BodyCallback() {
                @Override
                public void onBodyComposition(String weight, String height, String fat, String water, String muscle,
                                              String bone, String calories, String bmi, String visceral, String physique) {
                    // Slot order follows labels(): fat percent first, so Save appears with this
                    // one call.
                    show(fat, weight, bmi, height(height));
                    setMSG(physique);
                }
            }, sender);
        return new unnamed.ChecksumCalculator(new JJTiZhongActivity.JsonScale() {
            @Override
            public void onHeightWeightBmi(String height, String weight, String bmi) {
                // The null first slot keeps any fat percent already shown, so the two JSON reports
                // can arrive in either order.
                show(null, weight, bmi, height(height));
            }

            @Override
            public void onImpedance(String impedance, String fatKg, String fatPercent, String fatAssess, String fatRange,
                                    String waterPercent, String waterKg, String waterAssess, String waterRange,
                                    String muscleKg, String muscleAssess, String muscleRange,
                                    String boneKg, String boneAssess, String boneRange,
                                    String bmr, String bmrAssess, String bmrRange,
                                    String vfal, String vfalAssess, String vfalRange, String bodyAge,
                                    String proteinPercent, String proteinAssess, String proteinRange, String fatSubcutKg) {
                // Only slot 0 changes here; since that is the fat percent, Save appears once this
                // report arrives.
                show(fatPercent);
                setMSG(fatAssess);
            }
        }, sender);
    }
}
