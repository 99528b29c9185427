/*
 * Runs ClsReadIdCard.init against a simulated reader. UsbIdCardReader.start makes the USB device
 * present, and the mtreader.reader property names a properties file describing what the opened
 * reader returns. The listener records every error as "code message" and every read as a JSON
 * string, so each test asserts on the exact sequence. tearDown clears the property and closes the
 * native device, so an open reader never carries into the next test.
 */
package com.example.mtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import devices.UsbIdCardReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClsReadIdCardTest {
    private final List<String> errors = new ArrayList<>();
    private final List<String> data = new ArrayList<>();
    private ClsReadIdCard reader;

    @Before
    public void setUp() {
        System.setProperty("mtreader.reader", "examples/idcard/reader.properties");
        reader = new ClsReadIdCard();
        // OnListener is an inner class of ClsReadIdCard, so it is created through the reader
        // instance.
        reader.SetOnListener(reader.new OnListener() {
            @Override
            public void OnStatueChange(ClsReadIdCard r, String msg) {
            }

            @Override
            public void OnError(ClsReadIdCard r, String msg, int code) {
                errors.add(code + " " + msg);
            }

            @Override
            public void OnReadData(ClsReadIdCard r, String json) {
                data.add(json);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("mtreader.reader");
        NativeFunc.mt8deviceclose();
    }

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initOpensTheReaderAndReadsTheCard() throws Exception {
        UsbIdCardReader.start();
        assertTrue(reader.init(host()));

        // the photo decoder refuses its licence: reported, and the text still follows
        assertEquals(1, errors.size());
        // The error text doubles as the assertion message, so a failure shows what was actually
        // reported.
        assertTrue(errors.get(0), errors.get(0).startsWith("-3 "));
        assertEquals(1, data.size());
        JSONObject card = new JSONObject(data.get(0));
        assertEquals("张三", card.getString("ChinaName"));
        assertEquals("男", card.getString("Sex"));
        assertEquals("汉", card.getString("Nation"));
        assertEquals("19900307", card.getString("Birth"));
        assertEquals("北京市东城区景山前街4号", card.getString("Address"));
        assertEquals("110101199003071233", card.getString("IDNum"));
        assertEquals("北京市公安局东城分局", card.getString("Issued"));
        assertEquals("20150612", card.getString("DateStart"));
        assertEquals("20350612", card.getString("DateEnd"));
        // Empty, matching the refused photo decode reported as -3 above.
        assertEquals("", card.getString("BmpFilePath"));

        // a second read goes through the same listener
        reader.ReadCardAllNoFinger();
        assertEquals(2, data.size());
    }

    @Test
    public void missingDeviceIsAnError() {
        // Without UsbIdCardReader.start no device exists, so init stops at the USB descriptor with
        // code -1 and delivers no data.
        reader.init(host());
        assertEquals(List.of("-1 获取USB设备描述符失败"), errors);
        assertTrue(data.isEmpty());
    }

    @Test
    public void readerThatDoesNotOpenOrHoldsNoCard() throws Exception {
        UsbIdCardReader.start();
        // The device is present but nothing describes a reader, so opening the port fails with
        // status -1.
        System.clearProperty("mtreader.reader");
        reader.init(host());
        assertEquals(List.of("-1 打开端口失败,st=-1"), errors);

        File noCard = File.createTempFile("reader", ".properties");
        noCard.deleteOnExit();
        // A file with only a version line lets the port open but holds no card, so the read fails
        // with -2.
        Files.write(noCard.toPath(), "version=MT-READER\n".getBytes());
        System.setProperty("mtreader.reader", noCard.getPath());
        // The listener's lists persist across init calls, so the first error is dropped before the
        // second run.
        errors.clear();
        reader.init(host());
        assertEquals(List.of("-2 获取身份证信息失败! ret:-2"), errors);
        assertTrue(data.isEmpty());
    }
}
