/*
 * Starts the app the way the launcher would and follows the hand-off. SDK_WebApp must start
 * PandoraEntry and then be finishing. Once PandoraEntry is created, MyApplication's static getters
 * must return that activity and the application.
 */
package com.ValvoTix.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;



import com.garlevel.android.service.SDK_WebApp;

import io.dcloud.PandoraEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheRuntimeWhosePluginJoinsTheAppToTheWebActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Null here would mean the package declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity launcher = Robolectric.buildActivity(SDK_WebApp.class, launch).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), next.getComponent().getClassName());
        // Idles the main looper for 50 ms so that any finish posted to it has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(true, launcher.isFinishing());

        // Built with the very intent the launcher started, so PandoraEntry receives the same
        // extras and component.
        Activity web = Robolectric.buildActivity(PandoraEntry.class, next).setup().get();
        assertSame(web, MyApplication.getSDK_WebApp());
        assertSame(app, MyApplication.getDCloudApplication());
    }
}
