// Stand-in for the P2P camera SDK's session info record (com.tutk.IOTC, not served).
package com.tutk.IOTC;

public class St_SInfo {
    public byte Mode;
    public byte[] UID = new byte[20];
    public byte[] RemoteIP = new byte[17];
    public short RemotePort;
}
