// Stand-in for the P2P camera SDK's LAN search record (com.tutk.IOTC, not served).
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID = new byte[21];
    public byte[] IP = new byte[17];
    public int port;
}
