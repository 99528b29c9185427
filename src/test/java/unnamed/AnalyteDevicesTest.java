/*
 * Feeds byte bursts in several analyte-meter protocols to their device classes and checks which
 * callbacks fire, with which arguments and in what order. Each test builds a device with a
 * recording Calls proxy as its callback and Calls as its sender. Calls.feed queues the bytes
 * before starting the device, and calls.next() then takes callbacks one at a time, waiting up to 5
 * s for each. The @After hook stops whichever device the test last stored in the field.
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

/** Glucose, uric acid, cholesterol and lipid meters, urine analyzers. */
@RunWith(RobolectricTestRunner.class)
public class AnalyteDevicesTest {
    Calls calls = new Calls();
    HFBase device;

    @After
    public void stop() {
        // Stops the reader that feed started, so no device thread carries on into the next test.
        device.toStop();
    }

    /**
     * Returns twelve 0x55 bytes followed by a zero. These thirteen bytes follow every data block
     * in the fixed-block test.
     */
    static byte[] end13() {
        return bytes(0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0);
    }

    @Test
    public void pclGlucoseAndHemoglobinBelowRange() throws Exception {
        // Two frames arrive back to back. The expected result is one numeric reading, followed by
        // a "Lo" below-range marker from the second frame.
        device = Calls.feed(new SppBasicDevice(calls.of(SppBasicDevice.SppBasicCallback.class), calls), join(
                ascii("$P$PCL"), bytes(0x41), new byte[12], bytes(0x6C, 0, 0),
                ascii("$PCL"), bytes(0xE1), new byte[12], bytes(60, 0, 0)));
        assertEquals("onInfoL[6.0]", calls.next());
        assertEquals("onInfoO[Lo]", calls.next());
    }

    @Test
    public void fixedBlocksParseTheBlockBeforeTheEndAndSkipRepeats() throws Exception {
        // The first block appears twice verbatim, yet only one onFfS is expected, so an identical
        // repeat is not reported again.
        device = Calls.feed(new FfSerialDevice(calls.of(FfSerialDevice.FfSerialCallback.class), calls), join(
                bytes(1, 0x40, 0x3C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), end13(),
                bytes(1, 0x40, 0x3C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), end13(),
                bytes(0x5A, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), end13()));
        assertEquals("onFfS[6.0]", calls.next());
        assertEquals("onFfQ[Lo]", calls.next());
    }

    @Test
    public void eb90GlucoseInMmol() throws Exception {
        device = Calls.feed(new PlainDevice(calls.of(PlainDevice.PlainCallback.class), calls),
                bytes(0xEB, 0xEB, 0x90, 0xFE, 0xD6, 4, 0, 0, 0, 0, 0, 0x6C, 0));
        assertEquals("onPlainP[6.0]", calls.next());
    }

    @Test
    public void statusFramesKeepComingAfterTheFirst() throws Exception {
        // A stray leading byte comes before the first frame. All three frames must still produce
        // callbacks, in the order they were sent.
        device = Calls.feed(new SppMeasureDevice(calls.of(SppMeasureDevice.SppMeasureCallback.class), calls), join(
                bytes(0x00, 0x55, 6, 0, 0x12, 0, 80),
                bytes(0x55, 5, 2, 0, 1),
                bytes(0x55, 11, 3, 26, 1, 2, 3, 4, 5, 0x6C, 0)));
        assertEquals("onMeasureB[12, 80]", calls.next());
        assertEquals("onMeasureL[1]", calls.next());
        assertEquals("onMeasureC[2026-1-2 3:4:5, 6.0]", calls.next());
    }

    @Test
    public void snFrameValueWithDivisorAndUnit() throws Exception {
        device = Calls.feed(new ValueBleDevice(calls.of(ValueBleDevice.ValueCallback.class), calls),
                join(bytes(0x53, 0x4E, 21, 0, 0, 4), new byte[8], bytes(0, 0, 0x3C, 0x10, 0), new byte[5]));
        assertEquals("onStandardValue[6.0, 0, mmol/L]", calls.next());
    }

    @Test
    public void zsRecordOf112Chars() throws Exception {
        String zs = "HEADER00000000ZSID0000000000ZSTC: 0005.20xZSHD: 0001.30xZSTG: 0001.70x"
                + "ZSLD: 0003.10xZSRA: 0004.00xZSEND000000000";
        // The first burst carries the record with "0005" turned into "00x5", so one field is not
        // numeric. Because the first callback read is the intact record's values, the damaged copy
        // must produce no callback.
        device = Calls.feed(new LipidPanelDevice(calls.of(LipidPanelDevice.PanelCallback.class), calls), ascii("\r\n" + zs.replace("0005", "00x5")));
        // The pause lets the reader finish the first burst on its own before the second one is
        // queued.
        Thread.sleep(500);
        device.toAdd(ascii(zs));
        assertEquals("onPanel[5.2, 1.3, 1.7, 3.1, 4.0]", calls.next());
    }

    @Test
    public void profileLinesEndWithThreeCrLf() throws Exception {
        // The record ends with three CRLF pairs, which close it.
        device = Calls.feed(new ProfileDevice(calls.of(ProfileDevice.ProfileCallback.class), calls),
                ascii("2026-01-02\r\nID: 7\r\nCHOL: 200\r\nHDL: 50\r\nTRIG: 150\r\nCHOL/HDL: 4.0\r\nLDL: 120\r\n\r\n\r\n"));
        assertEquals("onProfile[2026-01-02, 7, 200, 50, 150, 4.0, 120]", calls.next());
    }

    @Test
    public void urineRecordBitFieldsIndexTheScales() throws Exception {
        // The first frame is expected to produce onError. The second frame is a full record whose
        // packed fields select the strings shown in the result.
        device = Calls.feed(new ReportDevice(calls.of(ReportDevice.ReportListener.class), calls), join(
                bytes(0x93, 0x8E, 4, 0, 0, 0x07, 3),
                bytes(0x93, 0x8E, 15, 0, 0, 0x04, 0, 5, 0, 11, 0x10, 0x9A, 0x10, 0x83, 0, 1, 0x80, 2)));
        // Only the callback name is compared, because this test does not fix the error's
        // arguments.
        assertEquals("onError", calls.next().substring(0, 7));
        assertEquals("onFullRecord[5, 11, 26-1-2-3-4, +1, -, 5.0, -, -, +, 1, -, -, -, -, 1.010, , , ]", calls.next());
    }

    @Test
    public void typedUrinePacketShortRecord() throws Exception {
        device = Calls.feed(new ParsedDataDevice(calls.of(ParsedDataDevice.ParsedDataListener.class), calls), join(
                bytes(0x55, 0xF3, 0, 0),
                bytes(0xE1, 0, 26, 1, 2, 3, 4, 5, 1, 0, 0, 3, 0x10, 0x38, 0, 0)));
        assertEquals("onChargeState[true]", calls.next());
        assertEquals("onShortRecord[2026-01-02 03:04:05, 1+, -, -, -, -, -, -, 1.015, -, -, 8]", calls.next());
    }

    /**
     * Builds one report line: the label, the given number of spaces, the value and CRLF. For
     * example, line("GLU", 8, "+2") gives "GLU" plus 8 spaces plus "+2\r\n".
     */
    static String line(String label, int spaces, String value) {
        return label + " ".repeat(spaces) + value + "\r\n";
    }

    @Test
    public void sixteenLineReport() throws Exception {
        String report = "REPORT\r\nNo.1\r\n2026-01-02\r\n--\r\n" + line("LEU", 9, "+1") + line("URO", 9, "Normal")
                + line("PRO", 9, "-") + line("BIL", 9, "-") + line("GLU", 8, "+2") + line("VC", 8, "-")
                + line("SG", 10, "1.020") + line("KET", 9, "-") + line("NIT", 9, "+") + line("BLD", 9, "-")
                + line("PH", 10, "6.5") + "END\r\n";
        device = Calls.feed(new LineDevice(calls.of(LineDevice.LineListener.class), calls), ascii(report));
        // The expected argument order differs from the order of the lines (URO first, LEU later),
        // so the device reports fields in its own fixed order.
        assertEquals("onRecord[Normal, -, +2, -, -, -, -, 1.020, +1, +, 6.5]", calls.next());
    }

    @Test
    public void labelledStripLinesKeepDefaultsForMissingOnes() throws Exception {
        // Eight "#" lines come before three labelled lines. Every field without a line keeps the
        // device's default string, including the defaults that start with a space.
        device = Calls.feed(new ThreadPool(calls.of(ThreadPool.UrineCallback.class), calls),
                ascii("#\r\n#\r\n#\r\n#\r\n#\r\n#\r\n#\r\n#\r\nURO  Normal\r\nGLU  +2  14mmol/L\r\npH  6.5\r\n"));
        assertEquals("onStrips[Normal, -, +2, -, -, -,  +3,  1.030, -, -, 6.5]", calls.next());
    }
}
