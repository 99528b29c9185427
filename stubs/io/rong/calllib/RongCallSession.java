// Replacement for RongCloud's call session (io.rong, not served): when the call was answered (0
// while it rings).
package io.rong.calllib;

public class RongCallSession {
    long activeTime;

    public long getActiveTime() {
        return activeTime;
    }
}
