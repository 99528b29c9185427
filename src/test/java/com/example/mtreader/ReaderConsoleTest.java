/*
 * Drives the demo screens MainActivity, IDCCardActivity and CardOperaActivity against the
 * simulated reader. Each screen writes its results as TextView lines into a LinearLayout log, and
 * line idles the main looper before reading one. The tests press handlers in the order a user
 * would (connect or open, select, authenticate, read) and assert on the log lines. The M1 and
 * memory tests first switch the pager to the page whose fields they fill.
 */
package com.example.mtreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import devices.UsbIdCardReader;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderConsoleTest {

    /**
     * Every test starts with the example reader plugged in. unplug closes the device and clears
     * the property, so no state carries into the next test.
     */
    @Before
    public void plugReader() {
        System.setProperty("mtreader.reader", "examples/idcard/reader.properties");
        UsbIdCardReader.start();
    }

    @After
    public void unplug() {
        NativeFunc.mt8deviceclose();
        System.clearProperty("mtreader.reader");
    }

    /** Line i of a log, newest first where the screen adds on top. */
    private static String line(LinearLayout log, int i) {
        // Idles first so that lines the screens post to the main thread are present before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) log.getChildAt(i)).getText().toString().trim();
    }

    @Test
    public void consoleConnectsAndShowsTheVersionFromByte17() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handlers are called directly, with null in place of the clicked view.
        main.ConnectDevOnClick(null);
        main.ReaddevVerionOnClick(null);
        LinearLayout log = main.findViewById(R.id.svMainShow);
        // The version was read last, so it sits above the port-opened message.
        assertEquals("MT3Y-USB ID V2.3.5 20180601", line(log, 0));
        assertEquals("打开端口成功", line(log, 1));
    }

    @Test
    public void idCardScreenShowsTheCardAndItsSerial() {
        // The device is opened directly, since this screen is used without the console's connect
        // step.
        NativeFunc.mt8deviceopen(0);
        IDCCardActivity screen = Robolectric.buildActivity(IDCCardActivity.class).setup().get();
        screen.findViewById(R.id.mt_idc_read).performClick();
        LinearLayout log = screen.findViewById(R.id.svIDCCardShow);
        // Indices grow with the card's fields (name at 2, nation at 4, number at 7), so this log
        // adds lines at the bottom.
        assertEquals("中文名:张三", line(log, 2));
        assertEquals("民族:汉", line(log, 4));
        assertEquals("身份证号:110101199003071233", line(log, 7));
        screen.IdentifyReadIDNUMOnClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The serial read afterwards is the last child. Its last eight digits are the same
        // A1B2C3D4 the M1 test sees.
        assertEquals("00000000A1B2C3D4", line(log, log.getChildCount() - 1));
    }

    @Test
    public void m1TabReadsTheAbsoluteBlockOfTheSector() {
        NativeFunc.mt8deviceopen(0);
        CardOperaActivity screen = Robolectric.buildActivity(CardOperaActivity.class).setup().get();
        // a swipe to the M1 page
        ((ViewPager) screen.findViewById(R.id.vCardOperaPager)).setCurrentItem(3, false);
        ((EditText) screen.findViewById(R.id.edit_m1_section)).setText("1");
        ((EditText) screen.findViewById(R.id.edit_m1_blockaddr)).setText("0");
        // Select the card, authenticate the sector, then read. The log lists them newest first, so
        // success is at 0 and the selection's A1B2C3D4 at 4.
        screen.RfCardOnClick(null);
        screen.RfAuthOnClick(null);
        screen.RfReadOnClick(null);
        LinearLayout log = screen.findViewById(R.id.svM1CardShow);
        assertEquals("读数据成功", line(log, 0));
        // sector 1, block 0 is block 4
        assertEquals("00112233445566778899AABBCCDDEEFF", line(log, 1));
        assertEquals("认证成功", line(log, 2));
        assertEquals("A1B2C3D4", line(log, 4));
    }

    @Test
    public void memoryTabReadsAWhole2048ByteCard() throws Exception {
        // 2048 copies of 5A give 4096 hex characters, one pair for each byte of the card.
        String data = String.join("", Collections.nCopies(2048, "5A"));
        File card = File.createTempFile("card", ".properties");
        card.deleteOnExit();
        Files.write(card.toPath(), ("mem.type=8\nmem.data=" + data).getBytes());
        // Replaces the description set in plugReader, before the device is opened and the screen
        // is built.
        System.setProperty("mtreader.reader", card.getPath());
        NativeFunc.mt8deviceopen(0);
        CardOperaActivity screen = Robolectric.buildActivity(CardOperaActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.vCardOperaPager)).setCurrentItem(4, false);
        ((EditText) screen.findViewById(R.id.editText_CardType)).setText("8");
        ((EditText) screen.findViewById(R.id.editText_offset)).setText("0");
        ((EditText) screen.findViewById(R.id.editText_length)).setText("2048");
        // The card type 8 is set before the read, matching mem.type in the file.
        screen.SetCardTypeOnClick(null);
        screen.ContractReadOnClick(null);
        LinearLayout log = screen.findViewById(R.id.svContractMemCardCardShow);
        assertEquals("读卡成功", line(log, 0));
        assertEquals(data, line(log, 1));
    }
}
