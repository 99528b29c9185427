package com.lorreno.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.LeChengServer;

/** The open-platform client and the LeCheng wrapper against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeChengTest {
    static final String APP_ID = "lc3f0a91b2c4d5e6f7";
    static final String SECRET = "9a8b7c6d5e4f30211f2e3d4c5b6a7980";

    @BeforeClass
    public static void startServer() throws Exception {
        LeChengServer.start();
    }

    private static Message call(java.util.function.Consumer<Handler> request) throws Exception {
        AtomicReference<Message> reply = new AtomicReference<>();
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                reply.set(copy);
            }
        });
        for (int i = 0; i < 250 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return reply.get();
    }

    @Test
    public void initListsTheChannelsAndPlayOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<List<ChannelInfo>> listed = new AtomicReference<>();
        PlagLeChengVideo.Init(app, APP_ID, SECRET, "13912345678", new PlagLeChengVideo.OnListener() {
            @Override
            public void OnChannelList(List<ChannelInfo> list) {
                listed.set(list);
            }
        });
        for (int i = 0; i < 250 && listed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        List<ChannelInfo> list = listed.get();
        assertEquals(2, list.size());
        assertEquals("4K02B1EPAZ", list.get(0).getDeviceCode());
        assertEquals("5D0C77A1RK", list.get(1).getDeviceCode());

        PlagLeChengVideo.PlayVedio(list.get(1).getUuid());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(list.get(1).getUuid(), play.getStringExtra("UUID"));
        assertEquals(1, play.getIntExtra("TYPE", 0));
        assertEquals(R.string.live_play_name, play.getIntExtra("MEDIA_TITLE", 0));
        assertEquals("检测室", Business.getInstance().getChannel(play.getStringExtra("UUID")).getName());
    }

    @Test
    public void theServerRefusesAWrongSecretAnUnknownPhoneAndABadToken() throws Exception {
        Business business = Business.getInstance();
        business.init(APP_ID, "0000", "openapi.lorreno.cn:443");
        Message m = call(h -> business.adminlogin("13800000000", h));
        assertEquals(-1, m.what);
        assertEquals("签名错误", m.obj);

        business.init(APP_ID, SECRET, "openapi.lorreno.cn:443");
        m = call(h -> business.adminlogin("13900000000", h));
        assertEquals(-1, m.what);
        assertEquals("手机号未绑定", m.obj);

        business.setToken("At_none");
        m = call(business::getChannelList);
        assertEquals(-1, m.what);
        assertEquals("token无效", ((Business.RetObject) m.obj).mMsg);
        assertNull(((Business.RetObject) m.obj).resp);
    }

    @Test
    public void aFailedLoginIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlagLeChengVideo.Init(app, APP_ID, SECRET, "13900000000", null);
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("手机号未绑定"));
    }
}
