/*
 * Drives a pod over an IOReaderSender: the public methods send commands built by buildCommand, and
 * run() reads the replies in the thread's loop. Replies share the command framing: AA 55, a type
 * byte, a length byte L, then L bytes ending in a check byte. run() resynchronises on the header
 * byte by byte and hands each full frame to analyseToken. analyseToken dispatches on the type byte
 * and, for type 0x0F, on the sub-type byte. It decodes parameters, waveform samples, device
 * information, working status, temperature and AP20 data into BO_PODCallback calls.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.BO_POD;
import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

public class BoPodReader extends DeviceDataThread {

    String tag = BoPodReader.class.getSimpleName();

    BO_POD.BO_PODCallback callback;

    public BoPodReader(BO_POD.BO_PODCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    public void openParam() {

        sendCommand(buildCommand(0x0F, 0x01, 0x01));
    }

    public void openWave() {
        /** open data wave */
        sendCommand(buildCommand(0x0F, 0x02, 0x01));
    }

    public void searchDeviceVersion() {
        // Sends two version queries. A reply to either reaches onGetDeviceVer, through sub-type
        // 0x03 of type 0x0F or through type 0xF0 with a four-part software version.
        sendCommand(buildCommand(0x0F, 0x03));
        sendCommand(buildCommand(0xF0, 0x01));
    }

    /**
     * A command in the frame format the pod answers in: AA 55 type L, then L bytes (the payload,
     * whose first byte is the sub-type, and a check byte, the low byte of the sum of all before it).
     */
    static byte[] buildCommand(int type, int... payload) {
        // Five framing bytes (two header bytes, type, length and check) surround the payload, so
        // the length byte counts the payload plus the check.
        byte[] cmd = new byte[payload.length + 5];
        cmd[0] = (byte) 0xAA;
        cmd[1] = (byte) 0x55;
        cmd[2] = (byte) type;
        cmd[3] = (byte) (payload.length + 1);
        for (int i = 0; i < payload.length; i++) {
            cmd[4 + i] = (byte) payload[i];
        }
        // The check sums every byte except the last as unsigned values. For buildCommand(0x0F,
        // 0x01, 0x01) the sum is 0xAA+0x55+0x0F+0x03+0x01+0x01 = 0x113, which is stored as 0x13,
        // giving AA 55 0F 03 01 01 13.
        int check = 0;
        for (int i = 0; i < cmd.length - 1; i++) {
            check += cmd[i] & 0xFF;
        }
        cmd[cmd.length - 1] = (byte) check;
        return cmd;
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
            // Casting both sides to byte makes the match hold whether takeByte hands back 0xAA as
            // 170 or as -86.
            if ((byte) a == (byte) 0xAA && (byte) b == (byte) 0x55) {
                int type = takeByte();
                packageLenght = takeByte();
                //bytesTocome
                int[] buffer = new int[packageLenght + 4];
                buffer[0] = a;
                buffer[1] = b;
                buffer[2] = type;
                buffer[3] = packageLenght;
                for (int i = 4; i < buffer.length; i++) {
                    buffer[i] = takeByte();
                }
                analyseToken(buffer);
            } else {
                a = b;
            }


        }
    }

    private void analyseToken(int[] buffer) {
        DLog.e(tag, "analyseToken: " + ByteArrayFormatter.format(buffer, true));
        // Checking paused again drops a frame that was finished just as the reader was paused.
        if (paused) return;
        int devComand = buffer[2];
        switch (devComand) {
            case 0x0F:
                if (buffer.length < 5) break;
                int typeData = buffer[4];
                switch (typeData) {
                    case 0x01:
                        if (buffer.length < 11) break;
                        DLog.e(tag, String.format("%s", ByteArrayFormatter.format(buffer, true)));
                        int substate = buffer[5];

                        String sp2state = String.format("%d", substate);
                        int pvalue = buffer[6];

                        int spvalue = buffer[7] << 8;

                        // The pressure value is two bytes, low byte first: buffer[6]=0x62 with
                        // buffer[7]=0x00 gives "98".
                        String pressurevalue = String.format("%d", pvalue

                                | spvalue);

                        // PI arrives in tenths, so 25 becomes "2.5".
                        float piVaue = (float) (buffer[8] * 0.1);
                        String pivalue = String.format("%.1f", piVaue);
                        // Bit 1 of buffer[9] is the probe flag. Bits 7-6 of buffer[10], plus one,
                        // give the power level, so 0xC0 gives "4".
                        int probestate = buffer[9] & 0x02;
                        boolean bProbe = (probestate >> 1) == 1 ? true : false;

                        float pr = (float) ((buffer[10] >> 6) & 0x03);
                        String powerlevel = String.format("%d", (int) pr + 1);
                        callback.onGetSpO2Param(sp2state, pressurevalue, pivalue, bProbe, powerlevel);
                        break;
                    case 0x02:
                        //血氧波形
                        for (int i = 5; i < buffer.length - 1; i++) {
                            int isPulse = (buffer[i] & 0x80) >> 7;
                            int waveData = buffer[i] & 0x7F;
                            int pluseTime = waveData / 8;
                            callback.onGetSpO2Wave(waveData, isPulse, pluseTime);
                        }
                        break;
                    case 0X03: {//读取设备信息
                        if (buffer.length < 8) break;
                        // Each version byte is split into nibbles, so 0x21 gives "2.1". The rest
                        // of the frame before the check byte is read as code points.
                        String softversion = String.format("%d.%d", (buffer[5] & 0xF0) >> 4, buffer[5] & 0x0F);
                        String hardversion = String.format("%d.%d", (buffer[6] & 0xF0) >> 4, buffer[6] & 0x0F);

                        String bmx = new String(buffer, 7, buffer.length - 1 - 7);

                        callback.onGetDeviceVer(softversion, hardversion, bmx);
                    }
                    break;
                    case 0x21:
                        //工作状态
                        if (buffer.length < 6) break;
                        int working = buffer[5];
                        //正在工作
                        if (working == 1) {
                            if (buffer.length < 10) break;
                            int step = buffer[6];
                            int fixStep = buffer[7];
                            int challengestep = buffer[8];
                            int errorCode = buffer[9];
                            String stepWords = null;
                            String errCode = null;
                            if (step == 0x04) {
                                // A fixStep of 0xFF is looked up as row 0x0B. An index outside
                                // pulseDiagnoses leaves both texts null.
                                if (fixStep == 0xFF) {
                                    fixStep = 0x0B;
                                }
                                if (fixStep >= 0 && fixStep < pulseDiagnoses.length) {
                                    stepWords = pulseDiagnoses[fixStep][0];
                                    errCode = pulseDiagnoses[fixStep][1];
                                }


                            }
                            callback.onWorkingStatus(working, step, fixStep, challengestep, errorCode, stepWords, errCode);
                        } else {
                            //未在工作
                            callback.onWorkingStatus(working, 0, 0, 0, 0, null, null);
                        }
                        break;
                }
                break;
            case 0x3C:
                if (buffer.length < 8) break;
                int result = buffer[4];
                if (0x01 == result) {
                    int tResult = buffer[5] & 0x01;
                    // The temperature comes high byte first, in hundredths: 0x0E 0x74 is 3700,
                    // which is passed to formatNumber as 37.0.
                    int tempValue = (buffer[6] << 8) + buffer[7];
                    String strResult=formatNumber(tempValue/100.0,false,1);
                    callback.onSP20TempValue(tResult, strResult);

                }

                break;
            case 0X2D:

                if (buffer.length < 5) break;
                int key = buffer[4];
                if (key == 0x01 && buffer.length >= 9) {
                    // Key 1 carries two 16-bit values, each low byte first. Key 2 carries
                    // buffer[5] and bit 0 of buffer[6]. Frames too short for their key are
                    // ignored.
                    int flowValue = buffer[6] << 8 | buffer[5];
                    int snroeValue = buffer[8] << 8 | buffer[7];
                    callback.onAP20Wave(flowValue, snroeValue);
                } else if (key == 0x02 && buffer.length >= 7) {
                    int b = buffer[5];
                    int t = buffer[6] & 0x01;
                    callback.onAP20Params(b, t);
                }
                break;
            case 0xF0:
                if (buffer.length >= 9 && buffer[4] == 0X01) {
                    String softversion = String.format("%d.%d.%d.%d", (buffer[5] & 0xF0) >> 4, buffer[5] & 0x0F, (buffer[6] & 0xF0) >> 4, buffer[6] & 0x0F);
                    String hardversion = String.format("%d.%d", (buffer[7] & 0xF0) >> 4, buffer[7] & 0x0F);
                    String bmx = new String(buffer, 8, buffer.length - 1 - 8);
                    callback.onGetDeviceVer(softversion, hardversion, bmx);
                }
                break;
        }
    }


    @Override
    public void toStop() {
        super.toStop();
    }
}
