/*
 * Reads frames starting 93 8E from the stream on the reader thread and reports body data and
 * status to a BodyScaleCallback. run() slides a two-byte window to the header, reads a length byte
 * L and L further bytes, and analysePackage picks the case from buffer[5].
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class PulseFrameReader extends DeviceDataThread {

    String tag = PulseFrameReader.class.getSimpleName();

    BodyScaleDevice.BodyScaleCallback callback;

    public PulseFrameReader(BodyScaleDevice.BodyScaleCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        int packageLenght;
        int a = Integer.MAX_VALUE;
        int b;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (a == Integer.MAX_VALUE) a = takeByte();
            b = takeByte();
            if (a == 0x93 && b == 0x8E) {
                packageLenght = takeByte();
                //bytesTocome
                int[] buffer = new int[packageLenght + 3];
                buffer[0] = a;
                buffer[1] = b;
                buffer[2] = packageLenght;
                for (int i = 3; i < buffer.length; i++) {
                    buffer[i] = takeByte();
                }
                analysePackage(buffer);
            } else {
                a = b;
            }
        }
    }

    private void analysePackage(int[] buffer) {
        if (paused) return;
        if (buffer.length < 6) return;
        int mode = buffer[5];

        switch (mode) {
            case 0x1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
                break;
            case 0x15://analyse body data
                if (buffer.length < 10) break;
                int spo2 = buffer[6];
                int pr = buffer[7];
                // PI joins the high nibble of buffer[8] to the low nibble of buffer[9], so 0x3A
                // and 0x05 give 0x35, which is 53.
                int pi = (buffer[8] & 0xf0) | (buffer[9] & 0x0f);
                callback.onBodyData(String.valueOf(spo2), String.valueOf(pr), String.valueOf(pi));
                break;
            case 0x17://analyse status
                if (buffer.length < 9) break;
                int tState = buffer[7];
                // Bit 4 of buffer[8] is the finger flag and the low nibble is the battery, so 0x13
                // gives true and 3.
                boolean fingerNotInput = (buffer[8] & 0x10) >> 4 == 1;
                int battery = buffer[8] & 0xf;
                callback.onStatus(tState, fingerNotInput, battery);
                break;
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
