/*
 * Tests DownLoadUpdate.Update against servers.ApkServer, which serves files from the folder named
 * by the apk.dir system property. update() starts the download on a fresh activity and waits while
 * the latest dialog is showing. The test then checks either the saved file and the installer
 * intent, or the failure toast and the lack of any started screen.
 */
package com.ValvoTix.lr.Actvity.ClineUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.ApkServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Cleared so a later test does not serve from this test's temporary folder.
        System.clearProperty("apk.dir");
    }

    private Activity update(String url) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file is saved in the activity's external files folder under the name "yl.apk".
        DownLoadUpdate.Update(activity, url, "yl.apk", "在线升级");
        // Up to 250 rounds of 20 ms, about 5 s; running the looper lets the main-thread updates
        // and the dialog's dismissal happen, and if the dialog never closes the assertions that
        // follow fail.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theUpdateIsFetchedFromTheServerAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[20000];
        // Byte i holds i mod 256, so a short, padded or reordered copy fails assertArrayEquals.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Files.write(new File(tmp.getRoot(), "yl.apk").toPath(), apk);
        // Set before the server starts so it serves the file written just above.
        System.setProperty("apk.dir", tmp.getRoot().getPath());
        Activity activity = update(ApkServer.start() + "/yl.apk");

        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "yl.apk").toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI together with the read grant, rather than a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aMissingUpdateIsToldAndNothingInstalled() throws Exception {
        // The folder is empty, so the server has no yl.apk: no installer starts and the failure
        // toast is shown.
        System.setProperty("apk.dir", tmp.getRoot().getPath());
        Activity activity = update(ApkServer.start() + "/yl.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("下载失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }
}
