// Replacement for RongCloud's call session (io.rong, not served): who is called, since when, and
// when the call was answered (0 while it rings).
package io.rong.calllib;

public class RongCallSession {
    private final String targetId;
    private final long startTime;
    long activeTime;

    RongCallSession(String targetId, long startTime) {
        this.targetId = targetId;
        this.startTime = startTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getActiveTime() {
        return activeTime;
    }
}
