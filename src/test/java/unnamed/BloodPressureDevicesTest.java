/*
 * Feeds framed packets from several blood-pressure protocols to their device classes and checks
 * the callbacks they produce, in order. The setup is the same as in the other device tests: a
 * Calls proxy as callback and sender, bytes queued by Calls.feed before start, and calls.next()
 * waiting for each callback. Some tests also check that the device reports the standard Bluetooth
 * Serial Port Profile UUID.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Calls.ascii;
import static unnamed.Calls.bytes;
import static unnamed.Calls.join;

import com.galdadex.library.HFBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blood-pressure monitors. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureDevicesTest {
    Calls calls = new Calls();
    HFBase device;

    @After
    public void stop() {
        device.toStop();
    }

    @Test
    public void cuffPressureResultAndError() throws Exception {
        // Three frames give, in order, a cuff-pressure update, a result and an error. The error is
        // reported as code 2 with its message.
        device = Calls.feed(new BloodPressureDevice(calls.of(BloodPressureDevice.BloodPressureCallback.class), calls),
                join(bytes(0x02, 0x40, 0, 0x02, 0x00, 0x96, 0),
                        bytes(0x02, 0x40, 1, 0x0C, 0, 0, 120, 0, 80, 0, 0, 0, 72, 0, 0, 0, 0),
                        bytes(0x02, 0x40, 2, 0x0C, 0x20, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0)));
        assertEquals("onCuffPressure[150]", calls.next());
        assertEquals("onMeasureResult[120, 80, 72]", calls.next());
        assertEquals("onErrorCode[2, 测量结果异常]", calls.next());
        // This is the well-known Bluetooth Serial Port Profile UUID.
        assertEquals("00001101-0000-1000-8000-00805f9b34fb", device.getUUID().toString());
    }

    @Test
    public void lengthPrefixedPacketsSkipOtherLengths() throws Exception {
        // A leading packet with a different header starts the stream. The two packets after it
        // differ only in their flag and values, and that flag is what sets the final boolean of
        // each onDataResult.
        device = Calls.feed(new MultiParamDevice(calls.of(MultiParamDevice.MultiParamCallback.class), calls),
                join(bytes(0x00, 0x09, 0x04, 0, 0xB1, 0),
                        bytes(0x07, 0, 0xB8, 0, 120, 80, 72),
                        bytes(0x07, 0, 0xB8, 0x80, 130, 130, 140)));
        assertEquals("onStart[]", calls.next());
        assertEquals("onDataResult[120, 80, 72, false]", calls.next());
        assertEquals("onDataResult[130, 130, 140, true]", calls.next());
        assertEquals("00001101-0000-1000-8000-00805f9b34fb", device.getUUID().toString());
    }

    @Test
    public void resultFrameWithDateOrMeasureError() throws Exception {
        device = Calls.feed(new OximeterDevice2(calls.of(OximeterDevice2.OximeterCallback.class), calls),
                join(bytes(0xD0, 0xC2, 11, 0xCC, 2, 75, 80, 1, 0x07, 0xEA, 1, 2, 3, 4, 5),
                        bytes(0xD0, 0xC2, 11, 0xCC, 2, 0, 0, 0, 0x07, 0xEA, 1, 2, 3, 4, 5)));
        assertEquals("onGetSpO2Param[2, 75, 80, true, 2026-01-02 03:04:05]", calls.next());
        assertEquals("onTempValue[2, 气袋没绑好]", calls.next());
        assertEquals("00001101-0000-1000-8000-00805f9b34fb", device.getUUID().toString());
    }

    @Test
    public void asciiHexSummaryBlock() throws Exception {
        device = Calls.feed(new EcgSummaryDevice(calls.of(EcgSummaryDevice.ECGCallback.class), calls),
                ascii("x".repeat(64) + "0000003C0028004800000000000000A011234567800000000000000000000000"));
        assertEquals("onSummary[120, 80, 72, A01, 12345678]", calls.next());
    }

    @Test
    public void stiffnessPacketsStatusAndError() throws Exception {
        // Three packets, each of a different type, give a status, a data packet and an error, in
        // that order.
        device = Calls.feed(new BleFff0Device(calls.of(BleFff0Device.Callback.class), calls),
                join(bytes(0xAA, 0x55, 0x01, 3, 2, 1, 0),
                        bytes(0xAA, 0x55, 0x02, 12, 1, 1, 0, 0, 120, 80, 72, 15, 93, 40, 45, 0),
                        bytes(0xAA, 0x55, 0x03, 2, 2, 0)));
        assertEquals("onStatus[2, true]", calls.next());
        assertEquals("onDataPacket[1, 1, mmHg, 120, 80, 72, 1.5, 93, 40, 45]", calls.next());
        assertEquals("onInfo[E2, 气袋没绑好]", calls.next());
    }

    @Test
    public void alarmPacketsLevelAndStop() throws Exception {
        device = Calls.feed(new AlarmDevice(calls.of(AlarmDevice.AlarmCallback.class), calls),
                join(bytes(0x2C, 0x2C, 0x52, 0xA9, 0, 0, 0, 0x51, 0x01),
                        bytes(0x2C, 0x52, 0xA9, 0, 0, 0, 0x50, 0x40)));
        assertEquals("onLevel[21]", calls.next());
        assertEquals("onInfo[2, 测量停止 紧急停止]", calls.next());
    }
}
