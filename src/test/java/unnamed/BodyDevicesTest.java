/*
 * Feeds packets from scales, spirometers and thermometers to their device classes and checks the
 * callbacks and any commands the devices send back. Calls records both the callbacks and the
 * commands; next() and sent() each wait up to 5 s, and sent() returns a command as hex. Tests that
 * check several devices stop each one before replacing it, so that @After stops only the last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Calls.ascii;
import static unnamed.Calls.bytes;
import static unnamed.Calls.join;

import com.galdadex.library.BO_POD;
import com.galdadex.library.HFBase;
import com.galdadex.library.beans.PF_SP80BData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Body-composition scales, spirometers and thermometers. */
@RunWith(RobolectricTestRunner.class)
public class BodyDevicesTest {
    Calls calls = new Calls();
    HFBase device;

    @After
    public void stop() {
        device.toStop();
    }

    @Test
    public void byh03AsciiFields() throws Exception {
        // A header and 48 zero bytes come before a run of five-digit ASCII fields. Each field is
        // read with one implied decimal, so "07050" becomes 70.5 and "01700" becomes 170.0.
        device = Calls.feed(new CommandBuilder(calls.of(CommandBuilder.BodyCallback.class), calls),
                join(bytes(0x02, 0x40), new byte[48], bytes(0x01, 0x02, 0x40),
                        ascii("07050" + "01700" + "00200" + "00550" + "00500" + "00030" + "01600" + "00244" + "00080" + "A\r\n")));
        assertEquals("onBodyComposition[70.5, 170.0, 20.0, 55.0, 50.0, 3.0, 1600.0, 24.4, 8.0, 正常]", calls.next());
    }

    @Test
    public void jsonScaleAnswersWithGender() throws Exception {
        device = Calls.feed(new ChecksumCalculator(calls.of(ChecksumCalculator.JsonCallback.class), calls),
                ascii("x{\"height\":\"170\",\r\n\t\"weight\":\"70\",\"bmi\":\"24.2\"}"));
        assertEquals("onHeightWeightBmi[170, 70, 24.2]", calls.next());
        assertEquals(devices.Ble.hex(ascii("{\"gender\":\"1\"}")), calls.sent());
    }

    @Test
    public void sp80bDownloadsRecordsAndDeletes() throws Exception {
        device = Calls.feed(new SP80BDevice(calls.of(SP80BDevice.SP80BCallback.class), calls),
                bytes(0x00, 0xE0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
        // The first packet alone makes the device send a command, before any record has arrived.
        assertEquals("91000112", calls.sent());
        // The record is padded with zeros to 44 bytes after the 19 bytes that are given.
        byte[] record = new byte[44];
        System.arraycopy(bytes(0xE1, 1, 1, 1, 0, 26, 1, 2, 3, 4, 5, 1, 30, 42, 1, 0, 0, 94, 2), 0, record, 0, 19);
        device.toAdd(record);
        assertEquals("onDataList", calls.next().substring(0, 10));
        // calls.args holds the arguments of the call that next() returned last; here the first
        // argument is the list of records.
        PF_SP80BData data = ((List<PF_SP80BData>) calls.args[0]).get(0);
        assertEquals("2026-1-2 3:4:5", data.curdate);
        assertEquals(170, data.height);
        assertEquals(3.5f, data.FVC, 0f);
        // After the record is delivered, a further command is expected; per the test name, this is
        // the delete.
        assertEquals("9313", calls.sent());
    }

    @Test
    public void b1HandshakeAndReport() throws Exception {
        device = Calls.feed(new SppDeviceHandler(calls.of(SppDeviceHandler.ResultCallback.class), calls),
                ascii("#db_sk_b1_ip,10.0.0.5,255.255.255.0,10.0.0.1,8080\r\n"
                        + "#db_sk_report_info_b1,a,b,c,d,0,1,1,2026-01-02,1,30,170,70,5.1,3.2,4.0,4.5,3.3,2.1,3.0\r\n"));
        // The reply includes the current date and time, so it is read straight from the queue and
        // matched with a pattern rather than compared exactly. A poll that finds nothing within 5
        // s fails the test through requireNonNull.
        String reply = new String(java.util.Objects.requireNonNull(calls.sent.poll(5, java.util.concurrent.TimeUnit.SECONDS)));
        assertTrue(reply, reply.matches("#db_sk_b1_ip,10\\.0\\.0\\.5,255\\.255\\.255\\.0,10\\.0\\.0\\.1,8080,20,1,234,.*,\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,0,da"));
        assertEquals("onResult[2026-01-02, 1, 30, 170, 70, 5.1, 3.2, 4.0, 4.5, 3.3, 2.1, 3.0]", calls.next());
    }

    @Test
    public void sevenByteBlocksFloorToOneDecimal() throws Exception {
        // Two seven-byte blocks follow a two-byte header, and each yields one channel's
        // temperature.
        device = Calls.feed(new TemperatureDevice(calls.of(TemperatureDevice.TemperatureCallback.class), calls),
                bytes(0xA5, 0x7B, 0x0E, 0, 0, 0, 0, 0x00, 0, 0, 0x7F, 0x0E, 0, 0));
        assertEquals("onTemperature[1, 37.0]", calls.next());
        assertEquals("onTemperature[2, 37.1]", calls.next());
    }

    @Test
    public void exactTenthsAreNotReadLow() throws Exception {
        device = Calls.feed(new TemperatureDevice(calls.of(TemperatureDevice.TemperatureCallback.class), calls),
                bytes(0xA5, 0x7E, 0x0E, 0, 0, 0, 0, 0x00, 0, 0, 0x52, 0x0D, 0, 0));
        assertEquals("onTemperature[1, 37.1]", calls.next());
        assertEquals("onTemperature[2, 34.1]", calls.next());
        // Each device is stopped before the field is reassigned, because @After only stops the
        // last one.
        device.toStop();
        device = Calls.feed(new ProtocolDevice(calls.of(ProtocolDevice.DeviceCallback.class), calls),
                bytes(0xAA, 0x55, 114, 4, 0, 0, 0x02, 0xC6));
        assertEquals("onName[37.1]", calls.next());
        device.toStop();
        device = Calls.feed(new BO_POD(calls.of(BO_POD.BO_PODCallback.class), calls),
                bytes(0xAA, 0x55, 0x3C, 5, 1, 1, 0x0E, 0x7E, 0));
        assertEquals("onSP20TempValue[1, 37.1]", calls.next());
    }

    @Test
    public void asciiTemperatureModesAndSavedFlag() throws Exception {
        device = Calls.feed(new TemperatureDevice2(calls.of(TemperatureDevice2.TemperatureCallback.class), calls),
                ascii("xxxxxSI\r\n03655SI\r\n03720 M\r\n"));
        assertEquals("onTemperature[1, true, 36.55]", calls.next());
        assertEquals("onTemperature[0, false, 37.2]", calls.next());
    }

    @Test
    public void foreheadThermometerMode() throws Exception {
        device = Calls.feed(new GenericBleDevice(calls.of(GenericBleDevice.GenericBleCallback.class), calls),
                bytes(0x55, 0, 0, 0xC1, 5, 0x0E, 0x7F, 0, 0, 0, 0, 0xC1, 5, 0x0E, 0x7F, 3, 0));
        assertEquals("onMeasurement[5, 3, 耳温模式, 37.1]", calls.next());
    }

    @Test
    public void probeInfoAndDatedResult() throws Exception {
        // A stray 0x01 comes before the info frame. Both the info frame and the dated result are
        // still expected.
        device = Calls.feed(new ProbeBleDevice(calls.of(ProbeBleDevice.ProbeCallback.class), calls), join(
                bytes(0x01, 0x55, 6, 0, 0x12, 0, 80),
                bytes(0x55, 11, 3, 26, 1, 2, 3, 4, 5, 0x7F, 0x0E)));
        assertEquals("onInfo[12, 80]", calls.next());
        assertEquals("onResult[2026-1-2 3:4:5, 37.1]", calls.next());
    }
}
