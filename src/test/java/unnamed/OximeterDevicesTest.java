/*
 * Feeds pulse-oximeter protocols to their device classes and checks live values, firmware info and
 * stored-record downloads. Stored records arrive in steps: a header packet and then data packets.
 * The device sends a command between steps, and it reports a timeout when a step's answer never
 * comes. Tests add later packets with toAdd after checking earlier callbacks or commands, so the
 * steps stay in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Calls.bytes;
import static unnamed.Calls.join;

import com.galdadex.library.HFBase;
import com.galdadex.library.beans.Cms50sBoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Pulse oximeters. */
@RunWith(RobolectricTestRunner.class)
public class OximeterDevicesTest {
    Calls calls = new Calls();
    HFBase device;

    @After
    public void stop() {
        device.toStop();
    }

    @Test
    public void cms50sLiveValuesAfterStrayZerosAndFirmware() throws Exception {
        device = Calls.feed(new OximeterDevice(false, calls.of(OximeterDevice.OximeterCallback.class), calls),
                join(bytes(0, 0, 0x05, 0xEB, 0x02, 0xEB, 1, 0x02, 10, 97, 0, 0, 0),
                        bytes(0xF2, 3, 2, 1, 5, 4, 21, 0)));
        assertEquals("onStringPair[97, 138]", calls.next());
        assertEquals("onTriple[1.2.3, 4.5, 2.1]", calls.next());
    }

    @Test
    public void cms50sStoredRecordDecodesDeltasAndAsksForSpo2() throws Exception {
        device = Calls.feed(new OximeterDevice(false, calls.of(OximeterDevice.OximeterCallback.class), calls),
                bytes(0xD0, 1, 26, 1, 2, 3, 4, 5, 0, 0, 3, 0, 0, 0));
        assertEquals("onStringInt[2026-01-02 03:04:05, 3]", calls.next());
        device.toAdd(join(bytes(0xD2, 0, 0, 0, 0, 72, 0xF2), new byte[12], bytes(0)));
        // Only once the device has sent this command is the next data packet added.
        assertEquals("A3000000", calls.sent().substring(0, 8));
        device.toAdd(join(bytes(0xD3, 0, 0, 2, 0, 98, 0x1F), new byte[12], bytes(0)));
        assertEquals("onBoData", calls.next().substring(0, 8));
        Cms50sBoData data = (Cms50sBoData) calls.args[0];
        // The three samples of each list are rebuilt from the two data packets.
        assertEquals(Arrays.asList(72, 0, 74), data.prDataList);
        assertEquals(Arrays.asList(98, 97, 0), data.spo2DataList);
    }

    @Test
    public void cms50sSyncStepWithoutAnswerReportsItsTimeout() throws Exception {
        device = Calls.feed(new OximeterDevice(false, calls.of(OximeterDevice.OximeterCallback.class), calls), join(
                bytes(0xD0, 1, 26, 1, 2, 3, 4, 5, 0, 0, 3, 0, 0, 0), bytes(0xD2, 0, 0, 0, 0, 72, 0x12), new byte[12], bytes(0)));
        assertEquals("onStringInt[2026-01-02 03:04:05, 3]", calls.next());
        assertEquals("onNameInfo[6, 获取血氧数据超时]", calls.next());
    }

    @Test
    public void fiveByteStreamGivesSpo2PrAndPi() throws Exception {
        device = Calls.feed(new FatScaleDevice(calls.of(FatScaleDevice.FatScaleCallback.class), calls),
                bytes(0x10, 0x85, 40, 0x43, 10, 97));
        assertEquals("onMeasurement[97, 138, 5.0, false, 40, 3]", calls.next());
    }

    @Test
    public void pulseFramesGiveValuesAndStatus() throws Exception {
        device = Calls.feed(new BodyScaleDevice(calls.of(BodyScaleDevice.BodyScaleCallback.class), calls),
                join(bytes(0x93, 0x8E, 7, 0, 0, 0x15, 98, 70, 0x20, 0x05),
                        bytes(0x93, 0x8E, 6, 0, 0, 0x17, 0, 2, 0x13)));
        assertEquals("onBodyData[98, 70, 37]", calls.next());
        assertEquals("onStatus[2, true, 3]", calls.next());
    }
}
