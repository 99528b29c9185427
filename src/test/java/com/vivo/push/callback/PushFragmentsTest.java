/*
 * Runs the push library's client-side tasks on the test thread with a Robolectric context, and
 * checks where their results end up. Results can land in the com.vivo.push.a.a.sent list, in the
 * code com.vivo.push.d.a().b returns for a request id, or in PushCallback methods. Two system
 * properties, set within the tests, decide whether anything is sent and which object goes.
 */
package com.vivo.push.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.push.PushCallback;
import com.vivo.push.b.c;
import com.vivo.push.b.m;
import com.vivo.push.b.n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushFragmentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // System properties are global to the JVM, so they are cleared after each test; the next
        // test then starts with neither one set.
        System.clearProperty("vivo.push.service");
        System.clearProperty("vivo.push.service.e");
    }

    /**
     * Builds a c with requestId in e and appId in f, runs it through a with the test context, and
     * returns the entry that run added to sent, or null if it added none. Taking the size before
     * the run means entries from earlier runs are ignored.
     */
    private Object[] send(String requestId, String appId) {
        c command = new c();
        command.e = requestId;
        command.f = appId;
        a task = new a(command);
        task.a_7 = context;
        int sent = com.vivo.push.a.a.sent.size();
        task.run();
        return com.vivo.push.a.a.sent.size() > sent ? com.vivo.push.a.a.sent.get(sent) : null;
    }

    @Test
    public void aClientCommandGoesToThePushServiceOrItsErrorToTheClient() {
        // With no service property, nothing is sent and request id r1 gets code 1005.
        assertEquals(null, send("r1", "app"));
        assertEquals(1005, (int) com.vivo.push.d.a().b("r1"));

        // Once the property names a package, the run sends a pair of that name and the c itself.
        System.setProperty("vivo.push.service", "com.vivo.pushservice");
        Object[] sent = send("r2", "app");
        assertEquals("com.vivo.pushservice", sent[0]);
        assertTrue(sent[1] instanceof c);

        // An empty app id is not sent and gets 1002.
        assertEquals(null, send("r3", ""));
        assertEquals(1002, (int) com.vivo.push.d.a().b("r3"));

        // With the second property set, an empty app id gets 1004 and an e is sent instead of the
        // c.
        System.setProperty("vivo.push.service.e", "true");
        sent = send("r4", "");
        assertEquals(1004, (int) com.vivo.push.d.a().b("r4"));
        assertTrue(sent[1] instanceof com.vivo.push.b.e);
    }

    @Test
    public void serviceAnswersReachTheClientCallback() {
        final List<String> calls = new ArrayList<>();
        // Each call is recorded as a string, so the order and arguments of all the runs are
        // checked at once at the end.
        PushCallback callback = new PushCallback() {
            @Override
            public void onReceiveRegId(Context ctx, String regId) {
                calls.add("regId " + regId);
            }

            @Override
            public void onBind(Context ctx, int errorCode, String requestId) {
                calls.add("bind " + errorCode + " " + requestId);
            }

            @Override
            public void onDelTags(Context ctx, int errorCode, List<String> tags, List<String> failed, String requestId) {
                calls.add("delTags " + errorCode + " " + tags + " " + failed + " " + requestId);
            }

            @Override
            public void onDelAlias(Context ctx, int errorCode, List<String> aliases, List<String> failed, String requestId) {
                calls.add("delAlias " + errorCode + " " + aliases + " " + failed + " " + requestId);
            }

            @Override
            public void onListTags(Context ctx, int errorCode, List<String> tags, String requestId) {
                calls.add("listTags " + errorCode + " " + tags + " " + requestId);
            }

            @Override
            public void onLog(Context ctx, String text, int level, boolean show) {
                // The log call must receive the very context the task was built with.
                assertSame(context, ctx);
                calls.add("log " + text + " " + level + " " + show);
            }
        };
        com.vivo.push.b.i bind = new com.vivo.push.b.i();
        bind.g = 0;
        bind.c = "r5";
        new d$1(new d(context, callback), "reg-1", bind).run();
        // With an empty first argument, the expected list shows only the bind call and no regId
        // call.
        new d$1(new d(context, callback), "", bind).run();
        g tags = new g(context, callback);
        // The delete results pass both lists and the request id through unchanged, including an
        // empty failed list.
        new g$1(tags, 0, Arrays.asList("t1"), Arrays.asList("t2"), "r6").run();
        new g$2(tags, 1, Arrays.asList("a1"), Arrays.asList(), "r7").run();
        m list = new m();
        list.g = 0;
        list.c = Arrays.asList("t1", "t3");
        list.f = "r8";
        new i$1(new i(context, callback), list).run();
        n log = new n();
        log.c = "hello";
        log.d = 2;
        log.e = true;
        new j$1(new j(context, callback), log).run();

        assertEquals(Arrays.asList("regId reg-1", "bind 0 r5", "bind 0 r5", "delTags 0 [t1] [t2] r6",
                "delAlias 1 [a1] [] r7", "listTags 0 [t1, t3] r8", "log hello 2 true"), calls);
    }
}
