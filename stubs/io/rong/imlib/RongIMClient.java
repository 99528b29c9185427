// Replacement for RongCloud IM's client (io.rong, not served; its server is not rebuilt): the
// received messages and their read state are kept in this process, and the receive listener and
// the unread observers are called as the real client would. The server's part is played from
// files that settings name: "rong.tokens" (lines token=userId, the users the server knows) and
// "rong.messages" (lines senderUserId,text: the messages waiting for the user at connect, each
// delivered once).
package io.rong.imlib;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private final List<Message> messages = new ArrayList<>();
    OnReceiveMessageListener receiveMessageListener;
    final List<IUnReadMessageObserver> observers = new ArrayList<>();
    private final Map<String, Integer> delivered = new HashMap<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveMessageListener = listener;
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.add(observer);
    }

    /**
     * Logs in with a token: the user it was issued for, or token incorrect; error when the
     * server's users can't be had. Then the messages waiting for the user arrive.
     */
    public static void connect(String token, ConnectCallback callback) {
        Properties users = new Properties();
        List<String> waiting;
        try (InputStream in = new FileInputStream(System.getProperty("rong.tokens", ""))) {
            users.load(in);
            String file = System.getProperty("rong.messages");
            waiting = file == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (Exception e) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        String userId = users.getProperty(token);
        if (userId == null) {
            callback.onTokenIncorrect();
            return;
        }
        callback.onSuccess(userId);
        // each message is delivered once: a later connect gets only the lines added since
        String key = userId + "@" + System.getProperty("rong.messages");
        Integer from = instance.delivered.put(key, waiting.size());
        for (String line : waiting.subList(from == null ? 0 : Math.min(from, waiting.size()), waiting.size())) {
            int comma = line.indexOf(',');
            if (comma > 0) {
                instance.receive(new Message(line.substring(0, comma).trim(), line.substring(comma + 1).trim()));
            }
        }
    }

    /** The messages received from one user, oldest first. */
    public List<Message> getMessages(String targetId) {
        List<Message> list = new ArrayList<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getSenderUserId().equals(targetId)) {
                    list.add(m);
                }
            }
        }
        return list;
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

    /** Marks read the messages from targetId sent up to timestamp (milliseconds since 1970). */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.getSenderUserId().equals(targetId) && m.getSentTime() <= timestamp) {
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
