/*
 * Scans the stream for the two-byte marker 254, 253 and reads the six bytes after it as the rest
 * of an 8-byte packet. It then reports a time value from that packet through
 * ErrorListener.onError, with a code chosen by byte 2. tmpToken carries the previous byte across
 * loop passes, so a marker is found wherever it falls in the stream.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class FrameSyncPacketThread extends DeviceDataThread {

    String tag = FrameSyncPacketThread.class.getSimpleName();
    ErrorCodeDevice.ErrorListener frameCallback;

    public FrameSyncPacketThread(ErrorCodeDevice.ErrorListener frameCallback, IOReaderSender sender){
        this.frameCallback = frameCallback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();

        // Integer.MAX_VALUE means no previous byte is held. It forces a fresh read on the first
        // pass and can never equal 254.
        int tmpToken = Integer.MAX_VALUE;
        int[] token;

        while( !stopped ){
            if( paused ){
                SystemClock.sleep(1000);
                continue;
            }


            if (tmpToken == Integer.MAX_VALUE) {
                tmpToken = takeByte();
            }
            int curToken = takeByte();

            // After a match, bytes 2 to 7 are read and slots 0 and 1 stay zero.
            if (tmpToken == 254 && curToken == 253) {
                int packageLenght = 8;

                token = new int[packageLenght];

                for (int i = 2; i < token.length; i++) {
                    token[i] = takeByte();
                }

                parsePacket(token);
            } else {
                tmpToken = curToken;
            }
        }
    }

    private void parsePacket(int[] datas) {
        if( paused )return;

        DLog.e( tag, "analyseToken: " + ByteArrayFormatter.format( datas, true));

        // Bytes 4 and 5 are a big-endian count of tenths: 0x01, 0x2C gives 300, so 30.0.
        float deltaT = (float) (datas[4] * 256 + datas[5]) / 10;

        // Byte 2 value 26 is reported as code 1 and value 21 as code 2; any other value produces
        // no callback.
        if (datas[2] == 26) {
            this.frameCallback.onError(1, String.valueOf(deltaT));
        } else if (datas[2] == 21) {
            this.frameCallback.onError(2, String.valueOf(deltaT));
        }
    }

    @Override
    public void toStop() {

        super.toStop();
    }
}
