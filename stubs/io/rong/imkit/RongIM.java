// Replacement for RongCloud IM kit's entry (io.rong, not served): settings are kept, the
// listeners and observers go to the in-process client.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM instance;
    static UserInfoProvider userInfoProvider;
    Context context;
    UserInfo currentUserInfo;
    boolean messageAttachedUserInfo;

    public static void init(Context context) {
        instance = new RongIM();
        instance.context = context.getApplicationContext();
        RongContext.init(instance.context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        RongIMClient.getInstance().addUnReadMessageCountChangedObserver(observer);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
