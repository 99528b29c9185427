/*
 * Tests RongyunActivity and the app's IM setup against the test IM client, which reads tokens and
 * incoming messages from the files named by the rong.tokens and rong.messages system properties.
 * setUp writes a token file mapping tok-a to user ua and a message file with two messages from
 * this test's friend; tearDown clears both properties. call() builds the video call screen for a
 * token and the invitee u9, and each test checks what it started, showed, or logged.
 */
package com.ValvoTix.lr.Actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ValvoTix.lr.MyApplication;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.SingleCallActivity;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * A random id keeps this test's friend, and its unread messages, apart from any other test's.
     */
    private final String friend = "f" + UUID.randomUUID();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File tokens = tmp.newFile();
        // One token per line as token=user.
        Files.write(tokens.toPath(), "tok-a=ua\n".getBytes(StandardCharsets.UTF_8));
        File messages = tmp.newFile();
        // One message per line as sender,text: two messages from the friend.
        Files.write(messages.toPath(), (friend + ",hi\n" + friend + ",again\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("rong.tokens", tokens.getPath());
        System.setProperty("rong.messages", messages.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("rong.tokens");
        System.clearProperty("rong.messages");
    }

    private Activity call(String token) {
        Intent intent = new Intent(app, RongyunActivity.class).putExtra("RyToken", token).putExtra("InviteUserId", "u9");
        // setup() runs create through resume, where the token is checked and the call is started.
        return Robolectric.buildActivity(RongyunActivity.class, intent).setup().get();
    }

    @Test
    public void tokenConnectsAsItsUserAndOpensTheVideoCallScreen() {
        // A known token connects and starts the outgoing video call; resolveActivity shows that
        // the action is routed to SingleCallActivity, and the screen finishes itself afterwards.
        Activity activity = call("tok-a");
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", video.getAction());
        assertEquals(SingleCallActivity.class.getName(), video.resolveActivity(app.getPackageManager()).getClassName());
        assertEquals("private", video.getStringExtra("conversationType"));
        assertEquals("u9", video.getStringExtra("targetId"));
        assertEquals(RongCallAction.ACTION_OUTGOING_CALL.getName(), video.getStringExtra("callAction"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCallWithoutTokenNetworkOrAKnownToken() {
        // An empty token finishes the screen at once with the "获取不到token" toast.
        assertTrue(call("").isFinishing());
        assertEquals("获取不到token", ShadowToast.getTextOfLatestToast());

        // A token missing from the file starts no call and leaves the screen open.
        Activity wrong = call("tok-x");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(wrong.isFinishing());

        // With no active network even the valid token starts nothing and shows callkit's network
        // error text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = call("tok-a");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(offline.isFinishing());
        assertEquals(app.getString(io.rong.callkit.R.string.rc_voip_call_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedMessagesReachTheAppsListenerAndTheChatInputIsTheApps() {
        // MyApplication.onCreate with the application and an activity registers exactly one
        // extension module, MyExtensionModule.
        MyApplication.onCreate(app, Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1, RongExtensionManager.getInstance().getExtensionModules().size());
        assertTrue(RongExtensionManager.getInstance().getExtensionModules().get(0) instanceof MyExtensionModule);

        // Connecting with tok-a delivers the file's messages; the callbacks stay empty because the
        // test checks the log instead.
        RongIM.connect("tok-a", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Runs the deliveries posted to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        String handled = "";
        // Each log message under the MyApplication tag is ended with a newline, so contains()
        // matches a message up to its end.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyApplication")) handled += item.msg + "\n";
        assertTrue(handled.contains("handleMessage message:" + friend + ": hi\n"));
        assertTrue(handled.contains("handleMessage message:" + friend + ": again\n"));
        // The second message is marked read once it has been handled.
        assertTrue(RongIMClient.getInstance().getMessages(friend).get(1).getReceivedStatus().isRead());
    }
}
