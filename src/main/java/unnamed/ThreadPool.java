/*
 * Wires the strip analyzer into HFBase: a UrineStripReader built from the callback and the I/O
 * channel becomes the delegate, and readings arrive through onStrips as eleven strings.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

/**
 * Urine-strip analyzer that prints one labelled text line per item.
 */
public class ThreadPool extends HFBase {
    public interface UrineCallback {
        void onStrips(String uro, String pro, String glu, String ket, String bil, String bld,
                      String vc, String sg, String leu, String nit, String ph);
    }

    public ThreadPool(UrineCallback callback, IOReaderSender ioReaderSender) {
        delegate = new UrineStripReader(callback, ioReaderSender);
    }
}
