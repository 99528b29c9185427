// Stand-in for the one-step Wi-Fi library's UDP client (native): the library path is kept.
package com.hikvision.wifi.UdpClient;

public class UdpClient {
    private static String loadLibraryAbsPath;

    public static void setLoadLibraryAbsPath(String path) {
        loadLibraryAbsPath = path;
    }
}
