/*
 * Scans a byte stream for a fixed three-byte header, takes five more bytes after each match, and
 * turns bytes 6 and 7 of the resulting eight-value packet into AlarmCallback calls. run keeps a
 * sliding window of three bytes in result, and handlePacket picks a callback from the low nibble
 * of byte 6. A value is built from the high nibble of byte 6 and the low nibble of byte 7.
 * Separate checks on exact byte pairs log a start or send onInfo codes 2 and 3.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class CuffPressureReader2 extends DeviceDataThread
{
    String tag = CuffPressureReader2.class.getSimpleName();

    AlarmDevice.AlarmCallback callback;

    public CuffPressureReader2(AlarmDevice.AlarmCallback callback, IOReaderSender sender)
    {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run()
    {
        super.run();

        // Slide over the stream until the three header bytes line up
        byte[] header = new byte[]{0x2C, 0x52, (byte) 0xA9};
        // MAX_VALUE marks a slot that still needs a byte. It only holds at the start, so after
        // that each pass takes exactly one new byte.
        int[] result = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        while (!stopped)
        {
            if (paused)
            {
                SystemClock.sleep(1000L);
                continue;
            }

            if (result[0] == Integer.MAX_VALUE)
            {
                result[0] = takeByte();
            }

            if (result[1] == Integer.MAX_VALUE)
            {
                result[1] = takeByte();
            }

            result[2] = takeByte();

            // The cast compares only the low eight bits, because header[2] holds 0xA9 as a
            // negative byte.
            if (result[0] == header[0] && result[1] == header[1] && (byte) result[2] == header[2])
            {
                // Array initializers run left to right, so the five takeByte calls keep stream
                // order.
                handlePacket(new int[]{
                        result[0], result[1], result[2],
                        takeByte(), takeByte(), takeByte(),
                        takeByte(), takeByte()
                });
            } else
            {
                // On a mismatch the window slides by one byte, so a header is found at any offset.
                result[0] = result[1];
                result[1] = result[2];
            }
        }
    }

    private void handlePacket(int[] result)
    {
        if (paused)
        {
            return;
        }

        int deviceType = result[6] & 15;

        if (deviceType == 1)
        {
            // The result runs from 0 to 255: result[6] 0x31 and result[7] 0x02 give 3 + 2 * 16 =
            // 35.
            int value = ((result[6] & 240) >> 4) + ((result[7] & 15) * 16);
            callback.onLevel(value);
        } else if (deviceType == 5)
        {
            int value = ((result[6] & 240) >> 4) + ((result[7] & 15) * 16);
            callback.onCount(value);
        } else if (deviceType == 3)
        {
            int value = ((result[6] & 240) >> 4) + ((result[7] & 15) * 16);
            callback.onState(value);
        } else if (deviceType == 11)
        {
            int value = ((result[6] & 240) >> 4) + ((result[7] & 15) * 16);
            callback.onInfo(1, "脉率异常");
        } else if (deviceType == 6 || deviceType == 14)
        {
            int value = ((result[6] & 240) >> 4) + ((result[7] & 15) * 16);
            callback.onModeChanged(value);
        }

        // These checks compare whole byte values, not nibbles, and run whether or not a type
        // branch matched.
        if (result[6] == 32 && result[7] == 48)
        {
            DLog.e(tag, "开始加压测量");
        } else if (result[6] == 48 && result[7] == 32 || result[6] == 80 && result[7] == 64)
        {
            callback.onInfo(2, "测量停止 紧急停止");
        }

        // Two exact pairs, 32/172 and 32/36, report a measurement error as code 3.
        if ((result[6] == 32 && result[7] == 172) || (result[6] == 32 && result[7] == 36))
        {
            callback.onInfo(3, "测量出错");
        }
    }

    @Override
    public void toStop()
    {
        super.toStop();
    }
}
