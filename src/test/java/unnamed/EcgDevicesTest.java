/*
 * Feeds packets from ECG recorders and from multi-parameter devices using the AA 55 frame start to
 * their device classes. It checks both the callbacks and the order of the commands the devices
 * send back. The download test interleaves sent() and next() because the device sends commands
 * between records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Calls.bytes;
import static unnamed.Calls.join;

import com.galdadex.library.HFBase;
import com.galdadex.library.beans.ECG_PM10Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ECG recorders and the multi-parameter AA 55 device. */
@RunWith(RobolectricTestRunner.class)
public class EcgDevicesTest {
    Calls calls = new Calls();
    HFBase device;

    @After
    public void stop() {
        device.toStop();
    }

    /** A 64-byte PM10 packet: the given leading bytes, then zeros. */
    static byte[] packet(int... head) {
        // Any bytes after the given leading ones stay zero, giving the fixed 64-byte length.
        byte[] p = new byte[64];
        System.arraycopy(bytes(head), 0, p, 0, head.length);
        return p;
    }

    @Test
    public void pm10DownloadsARecordAndDeletesIt() throws Exception {
        device = Calls.feed(new EcgDevice(calls.of(EcgDevice.ResultCallback.class), calls), join(
                packet(0xE0, 1, 0),
                packet(0xE1, 1, 0, 0x0F, 0x6A, 1, 2, 3, 4, 5, 0, 0, 0, 30, 0, 72, 9)));
        // Only a prefix of each command is compared, so the bytes after it are not fixed by this
        // test.
        assertEquals("FE", calls.sent().substring(0, 2));
        assertEquals("FE", calls.sent().substring(0, 2));
        assertEquals("A00100", calls.sent().substring(0, 6));
        byte[] frame = packet(0xD0, 0, 0, 0x01, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x02);
        // Byte 62 is set on its own, because packet() only fills the leading bytes.
        frame[62] = 0x7F;
        device.toAdd(frame);
        assertEquals("onEcgStatus[1, 1, 0]", calls.next());
        assertEquals("onEcgData", calls.next().substring(0, 9));
        // The first callback argument is the list of downloaded records; this takes the record
        // built from the header packet and the data frame.
        ECG_PM10Data data = ((List<ECG_PM10Data>) calls.args[0]).get(0);
        assertEquals(2026, data.year);
        assertEquals(30, data.duration);
        assertEquals(72, data.heartRate);
        assertEquals("心动过缓", data.resultString1);
        assertEquals(25, data.ecgWaveData.size());
        assertEquals(0x8102, (int) data.ecgWaveData.get(0));
        // After the data arrives, three more commands are expected in this order; per the test
        // name, they include the delete.
        assertEquals("A07F7F", calls.sent().substring(0, 6));
        assertEquals("FE", calls.sent().substring(0, 2));
        assertEquals("B0", calls.sent().substring(0, 2));
    }

    @Test
    public void waveKeepsSamplesBelow1000AndDiagnosisMapsFF() throws Exception {
        device = Calls.feed(new BloodPressureMeter(calls.of(BloodPressureMeter.MeterListener.class), calls), join(
                bytes(0xAA, 0x55, 0x32, 9, 0, 0, 0x01, 0x02, 0x03, 0xE8, 0, 1, 0),
                bytes(0xAA, 0x55, 0x33, 4, 0, 0xFF, 0, 72)));
        assertEquals("onPressureData[[258], true]", calls.next());
        assertEquals("onResult[16, 信号较差，请重新测量, Poor Signal, please try again, 72]", calls.next());
    }

    @Test
    public void multiParameterFramesAfterABadOne() throws Exception {
        device = Calls.feed(new ProtocolDevice(calls.of(ProtocolDevice.DeviceCallback.class), calls), join(
                bytes(0xAA, 0x55, 51, 4, 0, 30, 0, 0),
                bytes(0xAA, 0x55, 66, 3, 0, 0x13, 0x20),
                bytes(0xAA, 0x55, 67, 7, 1, 0, 120, 93, 80, 72, 0)));
        assertEquals("onStateChange[true, 800]", calls.next());
        assertEquals("onSegment[120, 80, 93, 72]", calls.next());
    }
}
