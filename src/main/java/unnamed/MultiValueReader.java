/*
 * Reads 0xaa 0xaa frames from the byte queue and decodes each frame's four value bytes into a
 * number for one of five channel callbacks. run finds the header, reads the command and length,
 * and copies the rest of the frame. parsePacket inverts the value bits, divides by 100 and picks
 * the callback by command.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class MultiValueReader extends DeviceDataThread {
    String logTag = MultiValueReader.class.getSimpleName();
    MultiValueDevice.MultiValueCallback callback;

    public MultiValueReader(MultiValueDevice.MultiValueCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        int head1 = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            //找包头
            if(head1 == Integer.MAX_VALUE){
                head1 = takeByte();
            }
            int head2 = takeByte();
            DLog.e(logTag, String.format("head1: %02x  head2: %02x", head1, head2));
            if ((byte) head1 == (byte) 0xaa && (byte) head2 == (byte) 0xaa) {
                int token = takeByte();
                int packageLenght = takeByte();
                // A length under 4 leaves no room for the four value bytes, so the frame is
                // dropped and the header search restarts.
                if (packageLenght < 4) {
                    head1 = Integer.MAX_VALUE;
                    continue;
                }
                // The array holds the header, command and length, then length data bytes plus one
                // checksum byte. E.g. length 4 gives 9 entries, with data at 4-7 and the checksum
                // at 8, which parsePacket does not read.
                int[] packageData = new int[packageLenght + 4 + 1];//数据+包头+命令+包长度+校验和
                packageData[0] = head1;
                packageData[1] = head2;
                packageData[2] = token;
                packageData[3] = packageLenght;
                for (int i = 4; i < packageData.length; i++) {
                    packageData[i] = takeByte();
                }
                parsePacket(packageData);
                // This marker fails the header test, as MAX_VALUE does, since both have low byte
                // 0xff; the next byte read therefore becomes head1.
                head1 = 99999999;
            }else {
                head1 = head2;
            }
        }
    }

    private void parsePacket(int[] packageData) {
        DLog.e(logTag, "analyseToken: " + HexUtils.toHexString(packageData, true));
        if (paused)
            return;
        if (packageData.length < 8)
            return;
        // E.g. bytes ff ff ff 9b give "ffffff9b". If hexToBinary yields its 32 bits, inverting
        // leaves binary 1100100, which is 100, and 100 / 100f gives 1.0 before formatNumber.
        String hexString =String.format("%02x%02x%02x%02x",packageData[4],packageData[5],packageData[6],packageData[7]);
        hexString = HexUtils.hexToBinary(hexString);
        hexString = invertBits(hexString);
        try {
            // A bit string too large for int makes valueOf throw, and the packet is dropped.
            hexString = ""+Integer.valueOf(hexString,2)/100f;
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        hexString = formatNumber(Double.parseDouble(hexString),false,1);
        // Commands 0xb0 to 0xb4 map to channels 1 to 5; other commands are decoded but not
        // reported.
        if (packageData[2] == 0xb0) {
            if (callback != null) {
                callback.onChannel1(hexString);
            }
        } else if (packageData[2] == 0xb1) {
            if (callback != null) {
                callback.onChannel2(hexString);
            }
        } else if (packageData[2] == 0xb2) {
            if (callback != null) {
                callback.onChannel3(hexString);
            }
        } else if (packageData[2] == 0xb3) {
            if (callback != null) {
                callback.onChannel4(hexString);
            }
        } else if (packageData[2] == 0xb4) {
            if (callback != null) {
                callback.onChannel5(hexString);
            }
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }

    //0变1   1变0
    private  String invertBits(String binaryStr) {
        StringBuffer bSB = new StringBuffer("");
        for (int i = 0; i < binaryStr.length(); i++) {
            char code = binaryStr.charAt(i);
            if (code=='0'){
                bSB.append("1");
            }else if(code=='1'){
                bSB.append("0");
            }
        }
        return bSB.toString();
    }
}
