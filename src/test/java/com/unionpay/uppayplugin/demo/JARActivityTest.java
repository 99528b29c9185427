/*
 * Runs JARActivity against a local TnServer and a chosen pay-plugin answer, and checks the
 * transaction number it gets and the callback sent back to the page. setUp starts the server and
 * installs a MyApplicationEvent that records each callback as page, callback ID, status and
 * arguments. pay registers the feature info the activity looks up by session ID, launches the
 * activity, and waits until it finishes or shows a dialog.
 */
package com.unionpay.uppayplugin.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import servers.TnServer;

@RunWith(RobolectricTestRunner.class)
public class JARActivityTest {
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TnServer.start();
        MyApplication.myApplicationEvent = new MyApplication.MyApplicationEvent() {
            @Override
            public void execCallback(Object webView, String callbackId, String args, int status, boolean keepCallback) {
                callbacks.add(webView + " " + callbackId + " " + status + " " + args);
            }

            @Override
            public void execCallback(Object webView, String callbackId, JSONArray args, int status, boolean keepCallback) {
                callbacks.add(webView + " " + callbackId + " " + status + " " + args);
            }

            @Override
            public String wrapJsVar(String msg, boolean pIsCallback) {
                // Returns the message unchanged, so the recorded callbacks hold the raw arguments.
                return msg;
            }
        };
    }

    /** The test's own call that makes the pay stand-in answer otherwise. */
    private static void payAnswers(String result, String data) {
        ReflectionHelpers.callStaticMethod(UPPayAssistEx.class, "setResult",
                ReflectionHelpers.ClassParameter.from(String.class, result), ReflectionHelpers.ClassParameter.from(String.class, data));
    }

    @After
    public void tearDown() {
        // Restores the cancel answer the other tests expect, and removes the recorder so that no
        // later callback lands in this list.
        payAnswers("cancel", null);
        MyApplication.myApplicationEvent = null;
    }

    private JARActivity pay(String orderId, String txnTime) throws InterruptedException {
        FeatureInfo info = new FeatureInfo();
        info.setpWebview("page");
        info.setCallBackID("cb-" + orderId);
        info.setSessionID("session-" + orderId);
        // Registered under the session ID the intent carries, so the activity can find the page
        // and callback ID to answer.
        GlobalData.AddFeatureInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JARActivity.class)
                .putExtra("CallBackSessionID", "session-" + orderId).putExtra("merId", "777290058110048")
                .putExtra("orderId", orderId).putExtra("txnTime", txnTime).putExtra("txnAmt", "1200");
        final JARActivity activity = Robolectric.buildActivity(JARActivity.class, intent).setup().get();
        // Stops waiting once the activity finishes after the plugin answers, or once it shows a
        // dialog because no transaction number came.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about five seconds, and processes posted main-thread
        // work each round.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theOrderGetsItsTnFromTheServerAndThePluginsCancelGoesToThePage() throws Exception {
        JARActivity activity = pay("A1", "20261215093000");
        // The transaction number is the 14-digit txnTime followed by seven more digits.
        assertTrue(activity.TNum, activity.TNum.matches("20261215093000\\d{7}"));
        // Under the default cancel answer, the page gets status 9 with cancel as its argument, and
        // the activity finishes.
        assertEquals("[page cb-A1 9 [\"cancel\"]]", callbacks.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaymentThatTheTestMakesSucceedIsReportedOk() throws Exception {
        payAnswers("success", "{\"sign\":\"s\",\"data\":\"d\"}");
        pay("A2", "20261215093000");
        // A success answer reaches the page with status 1 instead.
        assertEquals("[page cb-A2 1 [\"success\"]]", callbacks.toString());
    }

    @Test
    public void anOrderTheServerRefusesGetsNoTnAndNoPayment() throws Exception {
        // The server refuses a txnTime that is not in the 14-digit form: no number comes back, the
        // error dialog shows, no callback is made and the activity stays open.
        JARActivity activity = pay("A3", "2026-12-15");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败,请重试!", shadowOf(dialog).getMessage().toString());
        assertEquals("", activity.TNum);
        assertTrue(callbacks.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
