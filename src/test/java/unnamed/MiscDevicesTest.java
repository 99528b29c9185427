/*
 * Feeds input from a mix of serial and BLE device protocols, binary and text, to their device
 * classes and checks the callbacks in order. It covers dropped short frames, lines that produce no
 * callback, and a device that replies after a report. The two-step tests pause so the reader
 * handles the first burst before the second is added.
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

/** Five-channel, event, generic AA 55, alcohol, text, token, code and custom serial devices. */
@RunWith(RobolectricTestRunner.class)
public class MiscDevicesTest {
    Calls calls = new Calls();
    HFBase device;

    @After
    public void stop() {
        device.toStop();
    }

    @Test
    public void invertedValuesPerChannelAndShortLengthDropped() throws Exception {
        // The middle frame declares length 2 with no payload, and only channels 1 and 3 are
        // expected, so the short frame is dropped.
        device = Calls.feed(new MultiValueDevice(calls.of(MultiValueDevice.MultiValueCallback.class), calls), join(
                bytes(0xAA, 0xAA, 0xB0, 4, 0xFF, 0xFF, 0xF1, 0xBD, 0),
                bytes(0xAA, 0xAA, 0xB1, 2),
                bytes(0xAA, 0xAA, 0xB2, 4, 0xFF, 0xFF, 0xFF, 0x9B, 0)));
        assertEquals("onChannel1[36.5]", calls.next());
        assertEquals("onChannel3[1.0]", calls.next());
    }

    @Test
    public void fefdEventsGiveDeltaT() throws Exception {
        device = Calls.feed(new ErrorCodeDevice(calls.of(ErrorCodeDevice.ErrorListener.class), calls), join(
                bytes(0x00, 0xFE, 0xFD, 26, 0, 1, 0x2C, 0, 0),
                bytes(0xFE, 0xFD, 21, 0, 0, 25, 0, 0)));
        assertEquals("onError[1, 30.0]", calls.next());
        assertEquals("onError[2, 2.5]", calls.next());
    }

    @Test
    public void aa55StatesAndResult() throws Exception {
        device = Calls.feed(new GenericDevice(calls.of(GenericDevice.GenericCallback.class), calls), join(
                bytes(0xAA, 0x55, 0x52, 4, 0, 0x85, 0x03, 0),
                bytes(0xAA, 0x55, 0x53, 6, 0, 2, 0x2C, 0x01, 25, 0x02)));
        assertEquals("onState[5, true]", calls.next());
        assertEquals("onState[3, false]", calls.next());
        assertEquals("onResult[2, 300, 2.5, true]", calls.next());
    }

    @Test
    public void alcoholReportIsAnswered() throws Exception {
        device = Calls.feed(new SppDevice(calls.of(SppDevice.DataCallback.class), calls),
                ascii("HEAD\r\n(260102,093012,25.5,0,)\r\n"));
        Thread.sleep(500);
        device.toAdd(ascii("HEAD\r\n(260102,093012,25.5,0,1)\r\n"));
        assertEquals("onData[2026-01-02, 09:30:12, 25.5, 0, 1, 饮酒]", calls.next());
        assertEquals(devices.Ble.hex(ascii("CHRRES()00\r\n")), calls.sent());
    }

    @Test
    public void textLineFirstThreeFields() throws Exception {
        // Only the first three fields are reported, so the trailing "D" produces nothing.
        device = Calls.feed(new TextDevice(calls.of(TextDevice.TextCallback.class), calls), ascii("A_B\r\nC\r\nD"));
        assertEquals("onTextLine[A, B, C]", calls.next());
    }

    @Test
    public void tokenIsItsFirstFourChars() throws Exception {
        device = Calls.feed(new TokenDevice(calls.of(TokenDevice.TokenListener.class), calls), ascii("1234."));
        assertEquals("onToken[1234]", calls.next());
    }

    @Test
    public void codeDropsTheC() throws Exception {
        // "C36.5 " yields "36.5", with the C and the trailing space both gone.
        device = Calls.feed(new CodeDevice(calls.of(CodeDevice.CodeListener.class), calls), ascii("C36.5 "));
        assertEquals("onCode[36.5]", calls.next());
    }

    @Test
    public void customSerialLines() throws Exception {
        device = Calls.feed(new CustomSerialDevice(calls.of(CustomSerialDevice.CustomSerialCallback.class), calls),
                ascii("M\r\nX\r\nE,1,2,3\r\n"));
        assertEquals("onCustomM[]", calls.next());
        assertEquals("onCustomE[1, 2, 3]", calls.next());
    }
}
