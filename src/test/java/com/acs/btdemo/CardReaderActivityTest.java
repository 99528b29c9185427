/*
 * Drives CardReaderActivity against a card simulated through the acs.reader.card system property,
 * which names a file. No property means no reader. An empty file means a reader without a card,
 * and a file with a line means a card holding that number. A listener placed in the static
 * mOnListener before any screen opens collects status messages and read data. tearDown clears the
 * property so it cannot reach the next test.
 */
package com.acs.btdemo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardReaderActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> read = new ArrayList<>();
    private final List<String> states = new ArrayList<>();

    @Before
    public void setUp() {
        // as the plugin does when it opens the screen
        CardReaderActivity.mOnListener = CardReaderActivity.mClsReadCard.new OnListener() {
            @Override
            public void OnStatueChange(ClsReadCard reader, String StatueMsg) {
                states.add(StatueMsg);
            }

            @Override
            public void OnReadData(ClsReadCard reader, String Data) {
                read.add(Data);
            }
        };
    }

    @After
    public void tearDown() {
        System.clearProperty("acs.reader.card");
    }

    private CardReaderActivity open(String card) throws Exception {
        if (card != null) {
            File file = tmp.newFile();
            Files.write(file.toPath(), card.getBytes(StandardCharsets.UTF_8));
            // Set before the activity is built, because the test expects a read as soon as the
            // screen opens.
            System.setProperty("acs.reader.card", file.getPath());
        }
        return Robolectric.buildActivity(CardReaderActivity.class).setup().get();
    }

    @Test
    public void theCardOnTheReaderIsReadAtOnceAndAgainOnTheButton() throws Exception {
        CardReaderActivity activity = open("6217000010001234567\n");
        activity.findViewById(R.id.btn_read).performClick();
        // Two identical entries: one read when the screen opens and one from the click. The file's
        // trailing newline is not part of the number.
        assertEquals("[6217000010001234567, 6217000010001234567]", read.toString());
        assertEquals("6217000010001234567", ((TextView) activity.findViewById(R.id.card_reader_data)).getText().toString());
    }

    @Test
    public void noReaderOrNoCardReadsNothing() throws Exception {
        CardReaderActivity activity = open(null);
        activity.findViewById(R.id.btn_read).performClick();
        // Without a reader, opening reports a failed connection and the click reports that no
        // reader is connected; nothing reaches read.
        assertEquals("[连接读卡器失败, 读卡器未连接]", states.toString());

        // The listener and its lists outlive the first screen, so the states are cleared before
        // the second one opens.
        states.clear();
        activity = open("");
        assertEquals("[连接读卡器成功, 未检测到卡片，请刷卡]", states.toString());
        assertEquals("未检测到卡片，请刷卡", ((TextView) activity.findViewById(R.id.card_reader_state)).getText().toString());
        assertEquals(0, read.size());
    }
}
