// Replacement for RongCloud's call library (io.rong, not served; its media server is not rebuilt):
// it keeps the one call of this device. A call placed here is dialled and never answered.
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient instance = new RongCallClient();
    private RongCallSession session;

    public static RongCallClient getInstance() {
        return instance;
    }

    public RongCallSession getCallSession() {
        return session;
    }

    public RongCallSession startCall(String targetId) {
        session = new RongCallSession();
        return session;
    }

    public void hangUpCall() {
        session = null;
    }
}
