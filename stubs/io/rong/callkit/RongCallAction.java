// Replacement for RongCloud call kit's call actions (io.rong, not served).
package io.rong.callkit;

public enum RongCallAction {
    /**
     * Only two of the call kit's actions exist in this stub.
     */
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL"), ACTION_INCOMING_CALL("ACTION_INCOMING_CALL");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
