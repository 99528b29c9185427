// Replacement for RongCloud IM's client (io.rong, not served; its server is not rebuilt): the
// received messages and their read state are kept in this process, and the receive listener and
// the unread observers are called as the real client would.
package io.rong.imlib;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private final List<Message> messages = new ArrayList<>();
    OnReceiveMessageListener receiveMessageListener;
    final List<IUnReadMessageObserver> observers = new ArrayList<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveMessageListener = listener;
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.add(observer);
    }

    /** A message arrives from the server. */
    public void receive(Message message) {
        synchronized (messages) {
            messages.add(message);
        }
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0);
        }
        countChanged();
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getSenderUserId().equals(targetId)) {
                    m.getReceivedStatus().setRead();
                }
            }
        }
        countChanged();
        callback.onSuccess();
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onSuccess(unread(targetId));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(unread(null));
    }

    private int unread(String targetId) {
        int n = 0;
        synchronized (messages) {
            for (Message m : messages) {
                if (!m.getReceivedStatus().isRead() && (targetId == null || m.getSenderUserId().equals(targetId))) {
                    n++;
                }
            }
        }
        return n;
    }

    private void countChanged() {
        int total = unread(null);
        for (IUnReadMessageObserver o : observers) {
            o.onCountChanged(total);
        }
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR, UNKNOWN
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
