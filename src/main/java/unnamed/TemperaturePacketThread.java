/*
 * Reads the stream as back-to-back 7-byte frames, with no header search, so frame boundaries
 * follow from where reading starts. Each frame becomes a temperature for TemperatureCallback, and
 * the first byte of the frame picks which byte pair holds the reading. One array is reused for all
 * frames.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class TemperaturePacketThread extends DeviceDataThread {

    String tag = TemperaturePacketThread.class.getSimpleName();
    TemperatureDevice.TemperatureCallback callback;

    public TemperaturePacketThread(TemperatureDevice.TemperatureCallback callback, IOReaderSender sender){
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();

        int[] token = new int[ 7 ];

        while( !stopped ){
            if( paused ){
                SystemClock.sleep(1000);
                continue;
            }


            for (int i = 0; i < token.length; i++) {
                token[i] = takeByte();
            }

            parseTemperature(token);
        }
    }

    /**
     * 分析体温
     */
    private void parseTemperature(int[] token) {
        if( paused )return;

        DLog.e(tag, "analyseToken: " + ByteArrayFormatter.format( token, true));

        double temperature;
        String resultFloat;
        int type;

        // A first byte of 0xA5 gives type 1, read from bytes 1 and 2; any other first byte gives
        // type 2, read from bytes 3 and 4.
        if (token[0] == 0xA5) {

            type = 1;

            // Shift binds tighter than |, so byte 2 is the high half and byte 1 the low half:
            // 0x10, 0x0E gives 3600, so 36.0.
            temperature = (token[2] << 8 | token[1]) / 100.0;

            resultFloat = formatNumber(temperature, false, 1);

        } else {

            type = 2;

            temperature = (token[4] << 8 | token[3]) / 100.0;

            resultFloat = formatNumber(temperature, false, 1);
        }

        if( this.callback != null )
            this.callback.onTemperature(type, resultFloat);
    }

    @Override
    public void toStop() {

        super.toStop();
    }
}
