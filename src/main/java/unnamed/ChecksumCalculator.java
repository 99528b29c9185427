/*
 * Front class of a JSON-speaking body-composition scale. The constructor hands the callback and
 * the IO pair to a JsonDataReader, stored as the HFBase delegate, which does the reading. The
 * callback receives every value as a string.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

/**
 * Body-composition scale that talks JSON: it reports height, weight and BMI, is answered with the
 * gender and the age, and then reports the impedance analysis.
 */
public class ChecksumCalculator extends HFBase {
    public interface JsonCallback {
        void onHeightWeightBmi(String height, String weight, String bmi);

        void onGender(String gender);

        void onAge(String age);

        /**
         * All 26 analysis values arrive in one call; most groups give a value, an assessment and a
         * range.
         */
        void onImpedance(String impedance, String fatKg, String fatPercent, String fatAssess, String fatRange,
                         String waterPercent, String waterKg, String waterAssess, String waterRange,
                         String muscleKg, String muscleAssess, String muscleRange,
                         String boneKg, String boneAssess, String boneRange,
                         String bmr, String bmrAssess, String bmrRange,
                         String vfal, String vfalAssess, String vfalRange, String bodyAge,
                         String proteinPercent, String proteinAssess, String proteinRange, String fatSubcutKg);
    }

    public ChecksumCalculator(JsonCallback callback, IOReaderSender ioReaderSender) {
        delegate = new JsonDataReader(callback, ioReaderSender);
    }
}
