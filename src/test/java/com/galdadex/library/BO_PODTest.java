/*
 * Feeds byte streams into a BO_POD and checks, through the Calls recorder, the callbacks it raises
 * in order and the command frames it writes. Each frame here is AA 55, a group byte, a length L
 * and L bytes, the first of which picks the sub-type. The pod is stopped after every test.
 */
package com.galdadex.library;

import static org.junit.Assert.assertEquals;
import static unnamed.Calls.ascii;
import static unnamed.Calls.bytes;
import static unnamed.Calls.join;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Calls;

/** The SpO2 pod, frames AA 55 type L, then L bytes, the last a check byte. */
@RunWith(RobolectricTestRunner.class)
public class BO_PODTest {
    Calls calls = new Calls();
    BO_POD pod = new BO_POD(calls.of(BO_POD.BO_PODCallback.class), calls);

    @After
    public void stop() {
        pod.toStop();
    }

    @Test
    public void paramsWaveVersionAndStatusComeAsNumbers() throws Exception {
        Calls.feed(pod, join(
                bytes(0xAA, 0x55, 0x0F, 8, 0x01, 98, 72, 0, 25, 0x02, 0xC0, 0),
                bytes(0xAA, 0x55, 0x0F, 4, 0x02, 0x85, 0x10, 0),
                bytes(0xAA, 0x55, 0x0F, 8, 0x03, 0x12, 0x34), ascii("PC60"), bytes(0),
                bytes(0xAA, 0x55, 0x0F, 7, 0x21, 1, 4, 0xFF, 0, 0, 0),
                bytes(0xAA, 0x55, 0x3C, 5, 1, 1, 0x0E, 0x7B, 0),
                bytes(0xAA, 0x55, 0x2D, 6, 1, 0x34, 0x12, 0x02, 0x01, 0),
                bytes(0xAA, 0x55, 0xF0, 9, 1, 0x12, 0x34, 0x56), ascii("AP20"), bytes(0)));
        assertEquals("onGetSpO2Param[98, 72, 2.5, true, 4]", calls.next());
        // One wave frame gives one callback per sample byte: 0x85 comes out as 5 with flag 1, and
        // 0x10 as 16 with flag 0.
        assertEquals("onGetSpO2Wave[5, 1, 0]", calls.next());
        assertEquals("onGetSpO2Wave[16, 0, 2]", calls.next());
        // Version bytes split into nibbles, so 0x12 reads 1.2 and 0x34 reads 3.4.
        assertEquals("onGetDeviceVer[1.2, 3.4, PC60]", calls.next());
        assertEquals("onWorkingStatus[1, 4, 11, 0, 0, 信号质量差请重新测量, Poor signal. Measure again]", calls.next());
        assertEquals("onSP20TempValue[1, 37.0]", calls.next());
        // Both pairs are little-endian: 34 12 is 0x1234 = 4660, and 02 01 is 0x0102 = 258.
        assertEquals("onAP20Wave[4660, 258]", calls.next());
        assertEquals("onGetDeviceVer[1.2.3.4, 5.6, AP20]", calls.next());
    }

    @Test
    public void splitFrameAfterNoiseIsJoined() throws Exception {
        // Noise, an AA not followed by 55 and a lone 55 come first; the real AA 55 spans this
        // chunk and the next, and the frame ends a chunk later.
        Calls.feed(pod, bytes(0x00, 0xAA, 0x00, 0x55, 0xAA));
        pod.toAdd(bytes(0x55, 0x0F, 8, 0x01, 97));
        pod.toAdd(bytes(60, 0, 10, 0x00, 0x40, 0));
        assertEquals("onGetSpO2Param[97, 60, 1.0, false, 2]", calls.next());
    }

    @Test
    public void commandsAreFramesThePodParses() throws Exception {
        pod.openParam();
        pod.openWave();
        pod.searchDeviceVersion();
        // searchDeviceVersion writes one frame for group 0F and one for F0, so three calls give
        // four sends.
        assertEquals("AA550F03010113", calls.sent());
        assertEquals("AA550F03020114", calls.sent());
        assertEquals("AA550F020313", calls.sent());
        assertEquals("AA55F00201F2", calls.sent());
    }
}
