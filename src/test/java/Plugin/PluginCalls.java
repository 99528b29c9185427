/*
 * Base class for the plugin tests: before each test it builds the runtime's entry screen and takes
 * the KoPluginImpl instance registered in its features. The fake page records every script evalJS
 * receives in js, in arrival order. callback() removes those scripts one at a time from the front,
 * and started() takes the screens started on the application. Both alternate running the main
 * looper with short real sleeps so that work on other threads can finish and post its result.
 */
package Plugin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The runtime as it runs the plugin: the entry screen loads KoPluginImpl and calls its onStart;
 * each test then calls a public (IWebview, JSONArray) function as the page's bridge does, with a
 * page that keeps the JS the callbacks send it.
 */
abstract class PluginCalls {
    Application app;
    PandoraEntry entry;
    KoPluginImpl plugin;
    /**
     * Filled by evalJS and emptied from the front by callback(), so each callback() call consumes
     * exactly one script.
     */
    final List<String> js = new ArrayList<>();
    /**
     * Only these two methods are overridden; the page reports a local asset URL as its address.
     */
    final IWebview page = new IWebview() {
        @Override
        public String getOriginalUrl() {
            return "file:///android_asset/apps/www/index.html";
        }

        @Override
        public void evalJS(String script) {
            js.add(script);
        }
    };

    @Before
    public void startRuntime() {
        // Robolectric makes a fresh application for each test, so state held on the application
        // does not carry over.
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, and the plugin is taken from the entry screen's
        // features map under the key "KoPluginImpl"; the cast fails if a different type is
        // registered there.
        entry = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        plugin = (KoPluginImpl) entry.features.get("KoPluginImpl");
    }

    /** The JS of the next callback the page gets (waits up to 5 s for background work). */
    String callback() throws InterruptedException {
        // Up to 50 rounds, each running 100 ms of looper time and then sleeping 100 ms for real;
        // the loop stops as soon as a script arrives.
        for (int i = 0; i < 50 && js.isEmpty(); i++) {
            idle();
            if (js.isEmpty()) Thread.sleep(100);
        }
        // The expression is null exactly when js is still empty, so the assertion fails with "no
        // callback" only then.
        assertNotNull("no callback", js.isEmpty() ? null : "");
        // The oldest script is removed, so the next call returns the one after it.
        return js.remove(0);
    }

    /** The next screen started (waits up to 5 s for background work). */
    Intent started() throws InterruptedException {
        // The looper runs before each poll so that screens started from posted work are recorded;
        // getNextStartedActivity removes the intent it returns.
        for (int i = 0; i < 50; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("no screen started");
    }

    static void idle() {
        // idleFor advances the paused main looper's clock by 100 ms and runs every task due by
        // then, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String ok(String callbackId, String message) {
        // Builds only the prefix up to message; status 1 marks success, the failure tests expect
        // 9. ok("cb1", "[\"a\"]") gives
        // plus.bridge.callbackFromNative("cb1",{status:1,message:["a"].
        return "plus.bridge.callbackFromNative(\"" + callbackId + "\",{status:1,message:" + message;
    }
}
