/*
 * Collects incoming bytes as text and decodes five numeric fields from fixed-length records
 * delimited by "ZS" markers. run() does the buffering, and parseRecord does the splitting, numeric
 * parsing and callback.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class ZsRecordReader extends DeviceDataThread {
    String tag = ZsRecordReader.class.getSimpleName();
    LipidPanelDevice.PanelCallback callback;

    public ZsRecordReader(LipidPanelDevice.PanelCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }

    @Override
    public void run() {
        super.run();
        StringBuilder mStringBuilder = new StringBuilder("");
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // A record is parsed only when the queue is drained and at least 112 characters are
            // buffered. The last 112 are parsed and the buffer is emptied, so stray bytes or an
            // earlier record before it do not stop the reader.
            if (this.getQueueSize() == 0) {
                if (mStringBuilder.length() >= 112) {
                    parseRecord(mStringBuilder.substring(mStringBuilder.length() - 112));
                    mStringBuilder.setLength(0);
                }
            } else {
                // Each byte is decoded on its own with the default charset.
                mStringBuilder.append(new String(new byte[]{(byte) this.takeByte()}));
            }
        }
    }

    private void parseRecord(String cur_rec_data) {
        // A leading marker leaves an empty first piece, and split drops trailing empty pieces. The
        // required count of eight therefore includes any text before the first marker as piece 0.
        String[] records = cur_rec_data.split("ZS");
        DLog.e(tag, "cur_rec_data = " + cur_rec_data);
        for (int i = 0; i < records.length; i++) {
            DLog.e(tag, "startParserRecData:" + records[i]);
        }
        if (8 == records.length) {
            String csh = "";
            String hdl = "";
            String tak = "";
            String ldl = "";
            String cck = "";
            try {
                // Characters 4 to 10 are parsed as a float, so a slice of "0123.45" yields
                // "123.45". A piece shorter than 11 characters throws and the record is skipped.
                csh = String.valueOf(Float.valueOf(records[2].substring(4, 11)));
                hdl = String.valueOf(Float.valueOf(records[3].substring(4, 11)));
                tak = String.valueOf(Float.valueOf(records[4].substring(4, 11)));
                ldl = String.valueOf(Float.valueOf(records[5].substring(4, 11)));
                cck = String.valueOf(Float.valueOf(records[6].substring(4, 11)));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                // a corrupted record is skipped
                return;
            }
            // The five values go out in piece order 2 to 6.
            if (callback != null) {
                callback.onPanel(csh, hdl, tak, ldl, cck);
            }
        }

    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
