// Stand-in for the P2P camera SDK's session layer (com.tutk.IOTC, not served): a session check
// against the sessions the camera stand-in holds open.
package com.tutk.IOTC;

public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;

    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        Camera camera = Camera.session(sid);
        if (camera == null) {
            return IOTC_ER_INVALID_SID;
        }
        info.Mode = (byte) camera.getSessionMode();
        byte[] uid = camera.mDevUID.getBytes();
        System.arraycopy(uid, 0, info.UID, 0, Math.min(uid.length, info.UID.length));
        byte[] ip = camera.device().optString("ip").getBytes();
        System.arraycopy(ip, 0, info.RemoteIP, 0, Math.min(ip.length, info.RemoteIP.length));
        info.RemotePort = (short) camera.device().optInt("port");
        return 0;
    }
}
