// Stand-in for the UnionPay payment plugin (com.unionpay, a billing service that no registry
// serves): given the order's tn, it answers the paying screen as the plugin's own screen would,
// through that screen's onActivityResult with "pay_result". It answers "cancel" (unpaid); only a
// test's own (reflective) call to setResult may make it answer otherwise.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static String payResult = "cancel";
    private static String resultData;

    /**
     * For tests only, which call it by reflection: what the next payments answer ("success" with
     * its result_data, "fail", "cancel"). Private, so that no start step can call it.
     */
    private static void setResult(String result, String data) {
        payResult = result;
        resultData = data;
    }

    /**
     * Unlike the real plugin, which opens UnionPay's own payment screen, this stub shows nothing
     * and ignores spId and sysProvide. It always replies later on the main thread, with request
     * code 10 and RESULT_OK.
     */
    public static void startPay(final Activity activity, String spId, String sysProvide, String tn, String mode) {
        System.out.println("UPPayAssistEx: tn " + tn + " mode " + mode + " -> pay_result " + payResult);
        final Intent data = new Intent().putExtra("pay_result", payResult);
        if (resultData != null) {
            data.putExtra("result_data", resultData);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, 10, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
