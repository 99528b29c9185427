/*
 * Tests the chat functions of the plugin against the IM client in the test classpath: connecting
 * with a token, opening a conversation or a video call, and counting unread messages per friend
 * and overall. Connection looks the token up in the file named by the rong.tokens system property,
 * and the connected user id or an error comes back as a callback. Unread counts come from messages
 * the test feeds to RongIMClient.getInstance().receive.
 */
package Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ValvoTix.lr.Actvity.RongyunActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginChatTest extends PluginCalls {
    @Test
    public void connectGivesTheTokensUserOrSaysTheTokenIsWrong() throws Exception {
        // The example file maps tok-1001 to u1001; a token it does not list ends in
        // onTokenIncorrect, which reaches the page with status 9.
        System.setProperty("rong.tokens", "examples/chat/tokens.properties");
        plugin.ConnectRongCloud(page, new JSONArray("[\"cb1\",{\"Token\":\"tok-1001\"}]"));
        assertTrue(callback().startsWith(ok("cb1", "\"u1001\"")));
        plugin.ConnectRongCloud(page, new JSONArray("[\"cb2\",{\"Token\":\"bad\"}]"));
        assertTrue(callback().startsWith("plus.bridge.callbackFromNative(\"cb2\",{status:9,message:\"ConnectCallback connect onTokenIncorrect=\""));
    }

    @Test
    public void chatsOpenTheConversationWithTheLeftTime() throws Exception {
        // SurplusTime is a string of seconds, parsed into the int extra LeftTimeSec ("300" gives
        // 300); the conversation intent is a rong: URI whose targetId query parameter is InviteID.
        plugin.InviteChatsTime(page, new JSONArray("[\"cb\",{\"InviteID\":\"u3\",\"InviteName\":\"张\",\"SurplusTime\":\"300\"}]"));
        Intent chat = started();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("u3", chat.getData().getQueryParameter("targetId"));
        assertEquals(300, chat.getIntExtra("LeftTimeSec", 0));
        // A SurplusTime that is not a number opens nothing and shows a parameter-error toast.
        plugin.InviteChatsTime(page, new JSONArray("[\"cb\",{\"InviteID\":\"u3\",\"InviteName\":\"张\",\"SurplusTime\":\"x\"}]"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("系统提示：参数错误"));
        // InviteChats takes no time limit and opens the same kind of conversation URI for its
        // InviteID.
        plugin.InviteChats(page, new JSONArray("[\"cb\",{\"InviteID\":\"u4\",\"InviteName\":\"李\"}]"));
        assertEquals("u4", started().getData().getQueryParameter("targetId"));
    }

    @Test
    public void unreadCountsOfFriendsAndInAll() throws Exception {
        // The total is read first because messages may already be counted; the regex takes the
        // first bracketed array after message:, so "...message:[5]..." gives [5] and then 5.
        plugin.RefreshTotalMessage(page, new JSONArray("[\"cb0\"]"));
        int before = new JSONArray(callback().replaceAll(".*message:(\\[.*?\\]).*", "$1")).getInt(0);
        // Two messages from f1 make its unread count 2.
        RongIMClient.getInstance().receive(new Message("f1", "hi"));
        RongIMClient.getInstance().receive(new Message("f1", "there"));
        plugin.InitRCFriends(page, new JSONArray("[\"cb1\",{\"users\":[{\"guid\":\"f1\"},{\"guid\":\"f2\"}]}]"));
        // Each friend comes back as guid|unread count in the order of users; f2 got nothing, so it
        // has 0.
        assertTrue(callback().startsWith(ok("cb1", "[\"f1|2\",\"f2|0\"]")));
        plugin.InitRCFriends(page, new JSONArray("[\"cb3\",{\"users\":[]}]"));
        // An empty users array gives an empty result array rather than an error.
        assertTrue(callback().startsWith(ok("cb3", "[]")));
        plugin.RefreshTotalMessage(page, new JSONArray("[\"cb2\"]"));
        // The total has grown by exactly the two messages received above.
        assertTrue(callback().startsWith(ok("cb2", "[" + (before + 2) + "]")));
    }

    @Test
    public void videoCallOpensTheCallScreenForTheInvitee() throws Exception {
        // The video call opens RongyunActivity with the invitee's id in the InviteUserId extra.
        plugin.InviteVideoCalls(page, new JSONArray("[\"cb\",{\"InviteID\":\"u5\",\"InviteName\":\"王\"}]"));
        Intent call = started();
        assertEquals(RongyunActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("u5", call.getStringExtra("InviteUserId"));
    }
}
