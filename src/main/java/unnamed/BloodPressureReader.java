/*
 * Runs a read loop that cuts length-prefixed packets out of a byte stream and routes each one, by
 * its command byte, to a MultiParamCallback. run reads a length byte, accepts only lengths 4 to 8,
 * takes the rest of the packet and hands it to dispatchPacket. While paused, run sleeps one second
 * per pass and takes no bytes, and dispatchPacket drops whatever arrives. vendorCode and
 * vendorConfig hold the last vendor configuration reply.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class BloodPressureReader extends DeviceDataThread
{
    String tag = BloodPressureReader.class.getSimpleName();

    MultiParamDevice.MultiParamCallback callback;

    /**
     * Starts at these defaults and is overwritten by each 0x0b reply packet.
     */
    byte vendorCode = 0x0b;
    byte vendorConfig = (byte) 0xb0;

    public BloodPressureReader(MultiParamDevice.MultiParamCallback callback, IOReaderSender sender)
    {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    protected void sendCommand(byte[] cmd)
    {
        // Every outgoing command is logged in formatted hex before the base class sends it.
        DLog.e(tag, "sendCommand: " + ByteArrayFormatter.format(cmd, true));
        super.sendCommand(cmd);
    }

    @Override
    public void run()
    {
        super.run();

        while (!stopped)
        {
            if (paused)
            {
                SystemClock.sleep(1000L);
                continue;
            }

            // The first byte of every packet is its total length
            byte packageLength = (byte) takeByte();

            // Any other length byte is dropped alone, including bytes above 0x7F, which are
            // negative here. The next byte is then tried as a length, so the loop can fall back
            // into step after a lost byte.
            if (packageLength == 4 || packageLength == 5 || packageLength == 6 || packageLength == 7 || packageLength == 8)
            {
                byte[] packageData = new byte[packageLength];
                // The length byte stays at index 0, so the command sits at index 2 and payload
                // starts at index 3.
                packageData[0] = packageLength;
                for (int i = 1; i < packageData.length; i++)
                {
                    packageData[i] = (byte) takeByte();
                }
                this.dispatchPacket(packageData);
            }
        }
    }

    private void dispatchPacket(byte[] packageData)
    {
        // A packet that was still being read when the pause began is thrown away here.
        if (paused)
        {
            return;
        }

        // The (byte) casts on the cases are required, because values above 0x7F don't fit a signed
        // byte constant.
        switch (packageData[2])
        {
            case 0x0b:
                DLog.e(tag, "血压计回复厂商配置码: " + ByteArrayFormatter.format(packageData, true));
                // The case has already fixed this byte, so vendorCode always becomes 0x0b here.
                vendorCode = packageData[2];
                vendorConfig = packageData[3];
                callback.onValuePair(vendorCode, vendorConfig);
                return;

            case (byte) 0xb1:
                DLog.e(tag, "血压计通知开始测量: " + ByteArrayFormatter.format(packageData, true));
                callback.onStart();
                return;

            case (byte) 0xb2:
                DLog.e(tag, "血压计通知停止测量: " + ByteArrayFormatter.format(packageData, true));
                callback.onStop();
                return;

            case (byte) 0xb3:
                DLog.e(tag, "血压计通知正在归零: " + ByteArrayFormatter.format(packageData, true));
                callback.onPause();
                return;

            case (byte) 0xb4:
                DLog.e(tag, "血压计通知归零结束: " + ByteArrayFormatter.format(packageData, true));
                callback.onReset();
                return;

            case (byte) 0xb5:
                DLog.e(tag, "血压计回复电量: " + ByteArrayFormatter.format(packageData, true));
                // Byte 3 is signed, so a reading above 0x7F reaches onProgress as a negative
                // number.
                callback.onProgress(packageData[3]);
                return;

            case (byte) 0xb7:
                DLog.e(tag, "血压计发送测量过程数据: " + ByteArrayFormatter.format(packageData, true));
                // Process data is only logged and never forwarded.
                return;

            case (byte) 0xb8:
                DLog.e(tag, "血压计发送测量结果: " + ByteArrayFormatter.format(packageData, true));
                // The result needs bytes 3 to 6, so result packets of length 4 to 6 are logged but
                // ignored.
                if (packageData.length < 7)
                {
                    return;
                }
                // Big-endian from bytes 3 and 4 without the flag bit: 0x00, 0x78 gives 120.
                int systolic = (packageData[3] & 0x7F) << 8 | (packageData[4] & 0xFF);
                // Diastolic pressure and heart rate are each one unsigned byte, from 0 to 255.
                int diastolic = packageData[5] & 0xFF;
                int heartRate = packageData[6] & 0xFF;
                // The flag is true when the top bit of byte 3 is set. For example, 0x00 gives false.
                int irregular = ((packageData[3] >> 7) & 0xFF) != 0 ? 1 : 0;
                callback.onDataResult(String.valueOf(systolic), String.valueOf(diastolic), String.valueOf(heartRate), irregular == 1);
                return;

            case (byte) 0xb9:
                DLog.e(tag, "血压计发送测量错误信息: " + ByteArrayFormatter.format(packageData, true));
                // Every accepted packet has at least 4 bytes, so index 3 always exists. The byte
                // is signed, so 0xFF gives -1, which fails the range check and becomes the text
                // "-1".
                int errcCode = packageData[3];
                String errorMessage = errcCode >= 0 && errcCode < measureErrors.length
                        ? measureErrors[errcCode]
                        : String.valueOf(errcCode);
                callback.onError(errcCode, errorMessage);
                return;

            case (byte) 0xba:
                DLog.e(tag, "血压计发送关机信号: " + ByteArrayFormatter.format(packageData, true));
                callback.onFinish();
                return;

            case (byte) 0xbb:
                DLog.e(tag, "血压计发送低电信号: " + ByteArrayFormatter.format(packageData, true));
                callback.onReady();
                return;

            case (byte) 0xbc:
                DLog.e(tag, "血压计回复系统时间设置: " + ByteArrayFormatter.format(packageData, true));
                callback.onConnected();
                return;

            case (byte) 0xbd:
                DLog.e(tag, "血压计上传结果测量的日期: " + ByteArrayFormatter.format(packageData, true));
                if (packageData.length < 6)
                {
                    return;
                }
                // Fields print as signed bytes, so bytes 0x18, 0x05, 0x0A give "24年-5月-10日". The
                // length check keeps index 5 in range.
                String date = String.format("%d年-%d月-%d日", packageData[3], packageData[4], packageData[5]);
                callback.onDeviceName(date);
                return;

            case (byte) 0xbe:
                DLog.e(tag, "血压计上传结果测量的时间: " + ByteArrayFormatter.format(packageData, true));
                if (packageData.length < 5)
                {
                    return;
                }
                // The length check keeps index 4 in range; a 4-byte packet is logged and then
                // dropped.
                String time = String.format("%d时:%d分", packageData[3], packageData[4]);
                callback.onVersion(time);
                return;

            default:
                // Unknown commands are only logged.
                DLog.e(tag, "其他: " + String.format("analyseToken: %s", ByteArrayFormatter.format(packageData, true)));
                return;
        }
    }


    @Override
    public void toStop()
    {
        super.toStop();
    }
}
