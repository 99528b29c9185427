/*
 * Collects bytes while the queue has data. Each time the queue is empty, it splits the collected
 * text into lines and reports the first three.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class TextLineReader extends DeviceDataThread {
    String tag = TextLineReader.class.getSimpleName();
    TextDevice.TextCallback callback;

    public TextLineReader(TextDevice.TextCallback callback, IOReaderSender ioReaderSender) {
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
            if (this.getQueueSize() == 0) {
                // CRLF is turned into "_" before splitting, so an underscore inside the text also
                // splits a field. Fewer than three pieces are discarded, and the buffer is cleared
                // either way.
                String[] codes = mStringBuilder.toString().replace("\r\n", "_").split("_");
                dispatchLine(codes);
                mStringBuilder.setLength(0);
            } else {
                // Each byte is decoded on its own with the default charset.
                mStringBuilder.append(new String(new byte[]{(byte) this.takeByte()}));
            }
        }
    }

    private void dispatchLine(String[] result) {
        if (result != null && result.length >= 3) {
            callback.onTextLine(result[0], result[1], result[2]);
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
