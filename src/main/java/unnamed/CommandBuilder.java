/*
 * Front class of a body-composition analyzer; its BodyScaleReader delegate parses each measurement
 * frame and reports ten string fields through BodyCallback.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

/**
 * BYH03 body-composition analyzer: one 02 40 frame of ASCII fields per measurement.
 */
public class CommandBuilder extends HFBase {
    public interface BodyCallback {
        void onBodyComposition(String weight, String height, String fat, String water, String muscle,
                               String bone, String calories, String bmi, String visceral, String physique);
    }

    public CommandBuilder(BodyCallback callback, IOReaderSender ioReaderSender) {
        delegate = new BodyScaleReader(callback, ioReaderSender);
    }
}
