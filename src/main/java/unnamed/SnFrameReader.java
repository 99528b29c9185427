/*
 * Finds packets that start with 0x53 followed by 78 using a two-byte sliding window. It reads a
 * length byte and three more header bytes, then the body, and hands the packet to parsePackage.
 * Only 24-byte packets whose sixth byte is 0x04 are decoded. Those carry a raw value, a
 * decimal-place code, a unit code and a type that picks the standard or calibrated callback.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class SnFrameReader extends DeviceDataThread {
    String tag = SnFrameReader.class.getSimpleName();
    ValueBleDevice.ValueCallback callback;

    public SnFrameReader(ValueBleDevice.ValueCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }

    @Override
    public void run() {
        super.run();
        int b1 = Integer.MAX_VALUE;
        int b2 = Integer.MAX_VALUE;
        int b3 = Integer.MAX_VALUE;
        int b4 = Integer.MAX_VALUE;
        int b5 = Integer.MAX_VALUE;
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (b1 == Integer.MAX_VALUE) {
                b1 = takeByte();
            }
            b2 = takeByte();
            if (b1 == 0x53 && b2 == 78) {
                b3 = takeByte();
                b4 = takeByte();
                b5 = takeByte();
                int b6 = takeByte();
                // The packet length is the length byte plus 3, so lengths under 3 are dropped
                // after the header bytes have been read. A length of 21 gives the 24 bytes
                // parsePackage decodes.
                if (b3 < 3) {
                    continue;
                }
                int[] packageData = new int[b3 + 3];
                packageData[0] = b1;
                packageData[1] = b2;

                packageData[2] = b3;
                packageData[3] = b4;
                packageData[4] = b5;
                // The header bytes stay in the packet at positions 2 to 5, so parsePackage can
                // check position 5.
                packageData[5] = b6;
                for (int i = 6; i < packageData.length; i++) {
                    packageData[i] = takeByte();
                }
                parsePackage(packageData);
            } else {
                b1 = b2;
            }
        }
    }

    private void parsePackage(int[] packageData) {
        if (paused) return;
        String value = "";
        if (packageData.length == 24) {
            if (!(packageData[5] == 0x04)) {
                return;
            }
            // The high nibble of byte 17 gives the decimal places. 0 reports the raw integer; 1 to
            // 3 divide by 10, 100 or 1000; any other code falls back to dividing by 10.
            int vd = ((packageData[17] >> 4)) & 0x0f;
            float vdf = 10;
            if (vd == 0) {
                vdf = 0f;
            } else if (vd == 1) {
                vdf = 10f;
            } else if (vd == 2) {
                vdf = 100f;
            } else if (vd == 3) {
                vdf = 1000f;
            }
            int type = packageData[14];
            if (vdf == 0) {
                int r = ((packageData[15] << 8) | (packageData[16]));
                value = String.valueOf(r);
            } else {
                // Example: [15]=0x01 and [16]=0x2C with nibble 2 give 300 / 100, reported as
                // "3.0".
                float r = ((packageData[15] << 8) | (packageData[16])) / vdf;
                value = String.valueOf(r);
            }
            int valueCode = packageData[18];
            String valueUnit = "mmol/L";
            // Codes above 5 keep the default unit, while the raw code is still passed on.
            if (valueCode == 0) {
                valueUnit = "mmol/L";
            } else if (valueCode == 1) {
                valueUnit = "mg/dL";
            } else if (valueCode == 2) {
                valueUnit = "umol/L";
            } else if (valueCode == 3) {
                valueUnit = "mg/L";
            } else if (valueCode == 4) {
                valueUnit = "mg/g";
            } else if (valueCode == 5) {
                valueUnit = "mg/mol";
            }
            // Types other than 0 and 1 produce no callback.
            if (type == 0) {
                callback.onStandardValue(value, String.valueOf(valueCode), valueUnit);
            } else if (type == 1) {
                callback.onCalibratedValue(value, String.valueOf(valueCode), valueUnit);
            }

        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
