/*
 * Decodes fixed 8-byte temperature frames. It fills an 8-byte window and slides it one byte at a
 * time until index 2 holds 193. It then turns bytes 4 and 5 into a reading and passes the frame
 * number and mode code to GenericBleCallback. One array is reused for every frame, so parseFrame
 * must finish with it before the next read.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class GenericBlePacketThread extends DeviceDataThread {

    String tag = GenericBlePacketThread.class.getSimpleName();
    GenericBleDevice.GenericBleCallback callback;

    public GenericBlePacketThread(GenericBleDevice.GenericBleCallback callback, IOReaderSender sender){
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();

        int[] token = new int[ 8 ];

        while( !stopped ){
            if( paused ){
                SystemClock.sleep(1000);
                continue;
            }


            for (int i = 0; i < token.length; i++) {
                token[i] = takeByte();
            }
            // Slides by one byte until 0xC1 sits at [2], so one lost byte does not misalign the rest.
            while (token[2] != 193 && !stopped) {
                // Shifting left keeps the newest seven bytes. The loop also ends on stop, so a
                // stream that never contains 193 cannot keep the thread here.
                System.arraycopy(token, 1, token, 0, token.length - 1);
                token[token.length - 1] = takeByte();
            }

            try {
                parseFrame(token);
            } catch (ArrayIndexOutOfBoundsException e) {
                // a frame whose mode byte is outside 1-4 is skipped
            }
        }
    }

    /**
     * 分析帧
     */
    private void parseFrame(int[] datas) {

        DLog.e(tag, "analyseToken: " + ByteArrayFormatter.format( datas, true));

        if( paused )return;

        int head = datas[2];

        if( this.callback != null && head == 193 ){
            int h = datas[4] & 0xFF;
            int l = datas[5] & 0xFF;

            // Bytes 4 and 5 are big-endian hundredths: 0x0E, 0x10 gives 3600, so temp is 36.0.
            float temp = ((h << 8) | l) / 100f;

            String temperature = formatNumber(temp, true, 1);

            // Byte 3 is passed as the sequence number. Byte 6 is passed both as the raw unit code
            // and, minus one, as the index into thermometerModes, so code 1 maps to its first
            // entry.
            this.callback.onMeasurement(datas[3], datas[6], thermometerModes[datas[6] - 1], temperature);
        }
    }

    @Override
    public void toStop() {

        super.toStop();
    }
}
