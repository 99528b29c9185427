// Replacement for RongCloud IM's message model (io.rong, not served): a received private message,
// when it was sent and whether it has been read.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;
    private final String content;
    private final long sentTime = System.currentTimeMillis();
    private final ReceivedStatus receivedStatus = new ReceivedStatus();

    public Message(String senderUserId, String content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    @Override
    public String toString() {
        return senderUserId + ": " + content;
    }

    public static class ReceivedStatus {
        private boolean read;

        public boolean isRead() {
            return read;
        }

        public void setRead() {
            read = true;
        }
    }
}
