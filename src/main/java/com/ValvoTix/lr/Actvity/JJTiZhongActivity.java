/*
 * Supplies weight and BMI labels and picks the scale by DType: "SCALE-J" with a ChecksumCalculator
 * driver for "2", otherwise "BYH03" with a CommandBuilder driver. Both paths end in show(weight,
 * bmi), so Data holds the weight and Data1 the BMI. JsonScale, shared with the body-fat screen,
 * lets each screen override only the JSON scale callbacks it needs.
 */
package com.ValvoTix.lr.Actvity;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import unnamed.ChecksumCalculator;
import unnamed.CommandBuilder;

/**
 * Weight (CType 3). DType 2: the scale that talks JSON; otherwise the BYH03 scale.
 */
public class JJTiZhongActivity extends JJMeasureActivity {
    @Override
    protected String[] labels() {
        return new String[]{"体重 kg", "BMI"};
    }

    @Override
    protected String deviceName(String dType) {
        return "2".equals(dType) ? "SCALE-J" : "BYH03";
    }

    @Override
    protected HFBase device(String dType, IOReaderSender sender) {
        if ("2".equals(dType))
            return new ChecksumCalculator(new JsonScale() {
                @Override
                public void onHeightWeightBmi(String height, String weight, String bmi) {
                    show(weight, bmi);
                }
            }, sender);
        return new CommandBuilder(new CommandBuilder.BodyCallback() {
            @Override
            public void onBodyComposition(String weight, String height, String fat, String water, String muscle,
                                          String bone, String calories, String bmi, String visceral, String physique) {
                // Height, fat and the other composition values are dropped; the physique goes to
                // the message line.
                show(weight, bmi);
                setMSG(physique);
            }
        }, sender);
    }

    /** The JSON scale's callback with nothing done for each report; a screen takes the ones it shows. */
    static class JsonScale implements ChecksumCalculator.JsonCallback {
        @Override
        public void onHeightWeightBmi(String height, String weight, String bmi) {
        }

        @Override
        public void onGender(String gender) {
        }

        @Override
        public void onAge(String age) {
        }

        @Override
        public void onImpedance(String impedance, String fatKg, String fatPercent, String fatAssess, String fatRange,
                                String waterPercent, String waterKg, String waterAssess, String waterRange,
                                String muscleKg, String muscleAssess, String muscleRange,
                                String boneKg, String boneAssess, String boneRange,
                                String bmr, String bmrAssess, String bmrRange,
                                String vfal, String vfalAssess, String vfalRange, String bodyAge,
                                String proteinPercent, String proteinAssess, String proteinRange, String fatSubcutKg) {
        }
    }
}
