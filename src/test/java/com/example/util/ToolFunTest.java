package com.example.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.mtreader.AnysizeIDCMsg;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ToolFunTest {

    @Test
    public void boxTextToNumbers() {
        assertEquals(12, ToolFun.stringToInt("12"));
        assertEquals(7, ToolFun.stringToInt(" 7 "));
        assertEquals(-5, ToolFun.stringToInt("-5"));
        // the card screens read the boxes before checking them for empty
        assertEquals(0, ToolFun.stringToInt(""));
        assertEquals(0, ToolFun.stringToInt("1a"));
    }

    @Test
    public void writeDataMustBeHex() {
        assertTrue(ToolFun.checkWriteData("FFFFFFFFFFFF"));
        assertTrue(ToolFun.checkWriteData("00aa19"));
        assertFalse(ToolFun.checkWriteData("FG"));
        assertFalse(ToolFun.checkWriteData("12 34"));
        assertFalse(ToolFun.checkWriteData(""));
    }

    @Test
    public void licenceDataIsLoadedForTheDecoder() throws Exception {
        File lic = File.createTempFile("wlt", ".lic");
        lic.deleteOnExit();
        Files.write(lic.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, ToolFun.initLicData(null, lic.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, AnysizeIDCMsg.byLicData);

        assertEquals(-1, ToolFun.initLicData(null, lic.getPath() + ".missing"));
        assertNull(AnysizeIDCMsg.byLicData);
    }
}
