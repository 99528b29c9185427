/*
 * Tests that call KoPluginImpl's bridge functions through the runtime PluginCalls builds, then
 * check what each call produced: the JS callback sent to the page, a toast, a dialog, a broadcast,
 * or a started service or screen. Callbacks and screens that come from background work are
 * collected with callback() and started(), which run the main looper and wait. Each test starts
 * from a fresh entry screen and plugin made in PluginCalls' @Before.
 */
package Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;

import com.ValvoTix.lr.Actvity.JJNiaoYeActivity;
import com.ValvoTix.lr.Actvity.MyServer;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;

import androidx.core.content.FileProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servers.ApkServer;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest extends PluginCalls {
    @Test
    public void testFunctionsEchoTheirArguments() throws Exception {
        // The first array element is the callback id and the rest are the arguments, which come
        // back as one array in message. startsWith matches only the prefix ok() builds, so
        // whatever the script holds after message is not checked.
        plugin.PluginTestFunction(page, new JSONArray("[\"cb1\",\"a\",\"b\",\"c\",\"d\"]"));
        assertTrue(callback().startsWith(ok("cb1", "[\"a\",\"b\",\"c\",\"d\"]")));
        // The array-argument form joins its four values with '-': ["v1","v2","v3","v4"] gives the
        // JSON string "v1-v2-v3-v4".
        plugin.PluginTestFunctionArrayArgu(page, new JSONArray("[\"cb2\",[\"v1\",\"v2\",\"v3\",\"v4\"]]"));
        assertTrue(callback().startsWith(ok("cb2", "\"v1-v2-v3-v4\"")));
    }

    @Test
    public void syncFunctionsReturnWrappedValues() throws Exception {
        // Sync functions return their result as JSON text, so the expected value keeps its quotes;
        // there is no callback id, and the array form maps the four values to the keys RetArgu1 to
        // RetArgu4.
        assertEquals("\"a-b-c-d\"", plugin.PluginTestFunctionSync(page, new JSONArray("[\"a\",\"b\",\"c\",\"d\"]")));
        assertEquals("{\"RetArgu1\":\"v1\",\"RetArgu2\":\"v2\",\"RetArgu3\":\"v3\",\"RetArgu4\":\"v4\"}",
                plugin.PluginTestFunctionSyncArrayArgu(page, new JSONArray("[[\"v1\",\"v2\",\"v3\",\"v4\"]]")));
    }

    @Test
    public void testShowsAToast() throws Exception {
        // Only the text of the most recent toast is read.
        plugin.Test(page, new JSONArray("[\"cb\"]"));
        assertEquals("这是原生代码的消息！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginUserIsKeptAndCustomerGxrjStartsTheService() throws Exception {
        // The user object is passed as a nested JSON object; its username becomes
        // MyApplication.userEntity's name, and the CustomerID "GXRJ" is the case that goes on to
        // start MyServer.
        plugin.PutLoginUserFunction(page, new JSONArray("[\"cb\",{\"userguid\":\"u1\",\"username\":\"王\",\"CustomerID\":\"GXRJ\"}]"));
        // The message begins with an array whose first element is a JSON string, hence the
        // expected ["{ prefix.
        assertTrue(callback().startsWith(ok("cb", "[\"{")));
        assertEquals("王", MyApplication.userEntity.getName());
        // getNextStartedService takes the earliest service still recorded on the shadow
        // application.
        assertEquals(MyServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void permissionsGrantedOrNoneAsked() throws Exception {
        // The permission is granted beforehand, so the call reports success without a request;
        // GetPermission takes the permission list first and the callback id second, the reverse of
        // the other functions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        plugin.GetPermission(page, new JSONArray("[[\"android.permission.CAMERA\"],\"cb1\"]"));
        assertTrue(callback().startsWith(ok("cb1", "\"权限请求成功！\"")));
        plugin.GetPermission(page, new JSONArray("[[],\"cb2\"]"));
        // An empty permission list is answered with status 9 instead of 1.
        assertTrue(callback().startsWith("plus.bridge.callbackFromNative(\"cb2\",{status:9,message:\"没有要申请的权限！\""));
    }

    @Test
    public void anAppNotInstalledOffersItsDownloadInABrowser() throws Exception {
        // The package x.y is not installed in the test package manager, so the plugin shows an
        // AlertDialog that offers to fetch AppUrl.
        plugin.OpenOtherAPP(page, new JSONArray("[\"cb\",{\"AppPackageID\":\"x.y\",\"AppName\":\"档案\",\"AppUrl\":\"http://127.0.0.1/a.apk\"}]"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects may be posted to the main looper; idle() runs them before the toast
        // is read.
        idle();
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        // The static helper alone produces the same toast for the same URL.
        KoPluginImpl.openBrowser(app, "http://127.0.0.1/a.apk");
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badgeCountGoesToTheLauncher() throws Exception {
        // One fake launcher answers both the home query and the badge-update action, so the plugin
        // has a launcher to address its count to.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "fr.neamar.kiss";
        launcher.activityInfo.name = "fr.neamar.kiss.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        plugin.H5Chat(page, new JSONArray("[\"cb\",{\"H5Count\":\"3\"}]"));
        // The newest broadcast is the badge update; its badge_count extra is H5Count parsed from
        // the string "3" to the int 3.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(3, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void apkUpdateDownloadsAndAsksToInstall() throws Exception {
        // Each test has its own files folder; FileProvider keeps the first one it saw.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // ApkServer.start() returns the base URL the download is fetched from.
        String server = ApkServer.start();
        // put() with a String makes the options a JSON string inside the array, not a nested
        // object as in the other tests.
        plugin.ApkUpdate(page, new JSONArray().put("cb").put("{\"ApkUrl\":\"" + server + "/yl.apk\"}"));
        // started() waits while the download runs, then returns the installer screen's intent,
        // which carries the APK MIME type.
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void urineDataOpensTheUrineAnalyserScreen() throws Exception {
        // GetUrineData registers a session whose id travels as the CallBackSessionID extra;
        // looking it up in GlobalData gives back the page's callback id.
        plugin.GetUrineData(page, new JSONArray("[\"cb\"]"));
        Intent screen = started();
        assertEquals(JJNiaoYeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("cb", com.ValvoTix.lr.GlobalData.GetFeatureInfo(screen.getStringExtra("CallBackSessionID")).getCallBackID());
        // The analyser screen is built from the same intent, and the parent of the Connect button
        // is the row that holds it.
        View buttons = (View) Robolectric.buildActivity(JJNiaoYeActivity.class, screen).setup().get().findViewById(R.id.btnConn).getParent();
        // getGlobalVisibleRect returns true only when some part of the view is within the visible
        // screen.
        assertTrue("the Connect/Save row is on screen", buttons.getGlobalVisibleRect(new Rect()));
    }
}
