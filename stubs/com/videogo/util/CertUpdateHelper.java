// Stand-in for the camera cloud SDK's certificate update check (no certificates here).
package com.videogo.util;

public class CertUpdateHelper {
    private static final CertUpdateHelper INSTANCE = new CertUpdateHelper();

    public static CertUpdateHelper getInstance() {
        return INSTANCE;
    }

    public void checkCertUpdate() {
    }
}
