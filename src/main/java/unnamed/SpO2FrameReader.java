/*
 * Decodes fixed five-byte frames from the stream and reports each one as a single onMeasurement
 * call to a FatScaleCallback. A frame starts at any byte with bit 7 set, and the next four bytes
 * are read whatever they are.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class SpO2FrameReader extends DeviceDataThread {

    String tag = SpO2FrameReader.class.getSimpleName();

    FatScaleDevice.FatScaleCallback callback;

    public SpO2FrameReader(FatScaleDevice.FatScaleCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            int b = takeByte();
            if ((b & 0x80) == 0x80) {
                int[] buffer = new int[5];
                buffer[0] = b;
                for (int i = 1; i < buffer.length; i++) {
                    b = takeByte();
                    //fill the buffer
                    if ((b & 0x80) == 0) buffer[i] = b;
                }
                if (paused) continue;
                //SO2数值
                int oxygen = buffer[4];
                //脉率
                int pulseRate = ((((buffer[2] & 0x40) << 1)) | buffer[3]);
                //pi
                float pi = (buffer[0] & 0x0F);
                boolean fingerTouch = ((buffer[0] & 0x40) == 0x40);
                boolean rfErr = ((buffer[0] & 0x20) == 0x20);
                //手指是否未插入
                boolean haveError = (((buffer[2] >> 4) & 0x1) == 1);

                callback.onMeasurement(String.valueOf(oxygen), String.valueOf(pulseRate), String.valueOf(pi), haveError, buffer[1], buffer[2] & 0xf);
            }
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
