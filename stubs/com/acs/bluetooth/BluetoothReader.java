// Stand-in for the ACS Bluetooth card reader (com.acs.bluetooth: a device with its vendor
// library, neither rebuilt). The reader is within reach when the setting "acs.reader.card" names
// a file; the card on it is that file's first line (an empty file: no card on the reader).
package com.acs.bluetooth;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class BluetoothReader {
    private File card;

    public boolean connect() {
        String name = System.getProperty("acs.reader.card");
        card = name == null ? null : new File(name);
        return card != null && card.isFile();
    }

    /** The number of the card on the reader, or null when there is none. */
    public String readCard() {
        try {
            List<String> lines = Files.readAllLines(card.toPath(), StandardCharsets.UTF_8);
            return lines.isEmpty() || lines.get(0).trim().isEmpty() ? null : lines.get(0).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
