// Stand-in for the ID-card photo decoder (libwltdecode.so behind com.ivsign.android.IDCReader,
// outside code that can't be had). Its licence check stays in force: no licence is accepted
// here, so Init always refuses, and its callers unpack only after Init answers 0: unpack is
// never reached and decodes nothing.
package com.ivsign.android.IDCReader;

import android.os.Environment;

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

    /** 1 when zp.bmp was written from the 1024-byte wlt photo; this stand-in decodes none. */
    public static int unpack(byte[] wlt, byte[] lic) {
        return -1;
    }
}
