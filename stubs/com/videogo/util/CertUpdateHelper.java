package com.videogo.util;

/** Stand-in for the camera cloud SDK's certificate update check (no certificates here). */
public class CertUpdateHelper {
    private static final CertUpdateHelper INSTANCE = new CertUpdateHelper();

    public static CertUpdateHelper getInstance() {
        return INSTANCE;
    }

    public void checkCertUpdate() {
    }
}
