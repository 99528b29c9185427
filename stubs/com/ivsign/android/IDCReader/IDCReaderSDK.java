// Stand-in for the ID-card photo decoder (libwltdecode.so behind com.ivsign.android.IDCReader,
// outside code that can't be had). Its licence check stays in force: no licence is accepted
// here, so Init always refuses. Behind that check, unpack "decodes" by writing the picture file
// named by the system property "idcreader.photo" as <external storage>/wltlib/zp.bmp.
package com.ivsign.android.IDCReader;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class IDCReaderSDK {
    /** Init's answer: the licence is not valid. */
    public static final int LICENSE_REFUSED = -1;

    /** The licence file the decoder reads. */
    public static String GetLicensePath() {
        return Environment.getExternalStorageDirectory() + "/wltlib/license.lic";
    }

    /** The library is there (this stand-in). */
    public static boolean GetLoadSoState() {
        return true;
    }

    /** 0 when the licence is valid; this stand-in accepts none. */
    public static int Init() {
        return LICENSE_REFUSED;
    }

    /** 1 when zp.bmp was written from the 1024-byte wlt photo; -1 bad data; -2 no picture. */
    public static int unpack(byte[] wlt, byte[] lic) {
        if (wlt == null || wlt.length != 1024) {
            return -1;
        }
        String photo = System.getProperty("idcreader.photo");
        if (photo == null || !new File(photo).isFile()) {
            return -2;
        }
        try {
            File out = new File(Environment.getExternalStorageDirectory(), "wltlib/zp.bmp");
            out.getParentFile().mkdirs();
            Files.copy(new File(photo).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (Exception e) {
            return -2;
        }
    }
}
