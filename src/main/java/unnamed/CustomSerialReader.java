/*
 * Reads characters one at a time into a line buffer, cuts a line at each CR LF pair and dispatches
 * it to the callback by its content.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

/**
 * Reader of the custom serial device: ASCII lines ending in CR LF. A line "M" or "N" is a signal,
 * a line "E,a,b,c" carries three values.
 */
class CustomSerialReader extends DeviceDataThread {

    String logTag = CustomSerialReader.class.getSimpleName();
    CustomSerialDevice.CustomSerialCallback callback;

    public CustomSerialReader(CustomSerialDevice.CustomSerialCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        StringBuilder line = new StringBuilder();
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // Each byte is taken as one character, so only single-byte text is read as written.
            char c = (char) takeByte();
            // A line ends only on an LF after a CR, and a lone LF is kept as text: for
            // "E,1,2,3\r\n" the CR is appended first, then the LF cuts the line.
            if (c == '\n' && line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
                // The substring drops the trailing CR.
                analyseLine(line.substring(0, line.length() - 1));
                line.setLength(0);
            } else {
                line.append(c);
            }
        }
    }

    private void analyseLine(String line) {
        DLog.e(logTag, "analyseLine: " + line);
        // Lines are logged even while paused, but no callback runs.
        if (paused || callback == null) return;
        String[] fields = line.split(",");
        if (line.equals("M")) {
            callback.onCustomM();
        } else if (line.equals("N")) {
            callback.onCustomN();
        } else if (fields[0].equals("E") && fields.length >= 4) {
            callback.onCustomE(fields[1], fields[2], fields[3]);
        }
    }
}
