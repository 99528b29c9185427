/*
 * Wires the analyzer into HFBase: the constructor makes a LineReader from the listener and the I/O
 * channel and sets it as the delegate, and parsed records arrive through onRecord as eleven
 * strings.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

/**
 * Urine analyzer that prints a 16-line text report.
 */
public class LineDevice extends HFBase {
    public interface LineListener {
        void onRecord(String uro, String pro, String glu, String ket, String bil, String bld,
                      String vc, String sg, String leu, String nit, String ph);
    }

    public LineDevice(LineListener callback, IOReaderSender ioReaderSender) {
        delegate = new LineReader(callback, ioReaderSender);
    }
}
