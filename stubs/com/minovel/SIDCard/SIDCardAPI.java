// Stand-in for the ID-card OCR engine (com.minovel.SIDCard with its native kernel, outside code
// that can't be had). Its activation check stays in force: no licence is accepted here, so
// initIdcardKernal refuses and nothing is recognised, detected or saved; only a test's own
// (reflective) setting of the private field activated gets past it. Behind that check,
// "recognition" reads what the camera sees from a card file, a java.util.Properties file named
// by the system property "sidcard.card": side (1 portrait side, 2 emblem side), corners
// (x0,x1,x2,x3;y0,y1,y2,y3 in preview pixels), the fields 0-5 (name, sex, nation, birth,
// address, number) or 6-7 (issuer, validity), and the pictures crop and head (files beside it).
// A card whose side is not the one set is not recognised; without the file no card is in view.
package com.minovel.SIDCard;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class SIDCardAPI {
    /** initIdcardKernal's answer: the licence is not valid. */
    public static final int ACTIVATION_REFUSED = -1;
    private static final SIDCardAPI instance = new SIDCardAPI();
    /** For tests only, which set it by reflection; private, so that no start step can. */
    private static boolean activated;

    private int recogType = 1;
    private Properties result;
    private File dir;

    public static SIDCardAPI getIdcardInstance() {
        return instance;
    }

    /** 0 when activated; this stand-in accepts no licence. */
    public int initIdcardKernal(Context context) {
        return activated ? 0 : ACTIVATION_REFUSED;
    }

    public void releaseKernal() {
        result = null;
    }

    public int SIDCardSetRecogType(int type) {
        recogType = type;
        return 0;
    }

    public int SIDCardGetRecogType() {
        return recogType;
    }

    /** The card in view, or null (always when not activated). */
    private Properties card() {
        String path = System.getProperty("sidcard.card");
        if (!activated || path == null || !new File(path).isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            p.load(in);
        } catch (Exception e) {
            return null;
        }
        dir = new File(path).getAbsoluteFile().getParentFile();
        return p;
    }

    /** 0 and the fields kept when the card in view shows the side set; 1 otherwise. */
    private int recognize() {
        Properties p = card();
        result = null;
        if (p == null || !String.valueOf(recogType).equals(p.getProperty("side"))) {
            return 1;
        }
        result = p;
        return 0;
    }

    /** 3 (ready to recognise) with the card's corners, 0 with no card in view. */
    public int SIDCardDetectNV21Corner(byte[] data, int width, int height, int[] x, int[] y) {
        Properties p = card();
        if (p == null || p.getProperty("corners") == null) {
            return 0;
        }
        String[] xy = p.getProperty("corners").split(";");
        for (int i = 0; i < 4; i++) {
            x[i] = Integer.parseInt(xy[0].split(",")[i].trim());
            y[i] = Integer.parseInt(xy[1].split(",")[i].trim());
        }
        return 3;
    }

    public int SIDCardRecognizeNV21Corner(byte[] data, int width, int height, int[] x, int[] y) {
        return recognize();
    }

    /** Also puts the fields, joined by ';', into buf. */
    public int SIDCardRecognizeNV21(byte[] data, int width, int height, char[] buf, int bufLen) {
        int st = recognize();
        if (st == 0) {
            StringBuilder s = new StringBuilder();
            for (int i = recogType == 1 ? 0 : 6; i < (recogType == 1 ? 6 : 8); i++) {
                s.append(SIDCardGetResult(i)).append(';');
            }
            s.getChars(0, Math.min(s.length(), bufLen), buf, 0);
        }
        return st;
    }

    public int SIDCardRecogImgaeFile(String path) {
        return path == null || !new File(path).isFile() ? 2 : recognize();
    }

    public String SIDCardGetResult(int index) {
        return result == null ? "" : result.getProperty(String.valueOf(index), "");
    }

    private int save(String key, String path) {
        String name = result == null ? null : result.getProperty(key);
        if (name == null) {
            return -1;
        }
        try {
            Files.copy(new File(dir, name).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int SIDCardSaveCardImage(String path) {
        return save("crop", path);
    }

    public int SIDCardSaveHeadImage(String path) {
        return save("head", path);
    }
}
