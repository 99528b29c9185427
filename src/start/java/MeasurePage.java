import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.internal.sdk.SDK;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the H5 page's side of JkezPluginFunction until the plugin joins it: session(..)
 * does what the plugin's start and that call do before the screen opens. It joins the app once
 * (MyApplication.onCreate: BLE and the rest), installs the callback bridge as
 * KoPluginImpl.OnKoPluginImpl does, and registers the call's FeatureInfo under the session id that
 * the screen gets as CallBackSessionID; the screen's callback reaches the page's web view.
 */
public class MeasurePage {
    private static boolean joined;

    public static String session(String sessionId, String callbackId, String dType, String cType, String height) {
        if (!joined) {
            MyApplication.onCreate(RuntimeEnvironment.getApplication(), null);
            joined = true;
        }
        if (MyApplication.myApplicationEvent == null) {
            MyApplication.myApplicationEvent = new MyApplication.MyApplicationEvent() {
                @Override
                public void execCallback(Object webView, String id, JSONArray args, int status, boolean keep) {
                    JSUtil.execCallback((IWebview) webView, id, args, status, keep);
                }

                @Override
                public void execCallback(Object webView, String id, String args, int status, boolean keep) {
                    JSUtil.execCallback((IWebview) webView, id, args, status, keep);
                }

                @Override
                public String wrapJsVar(String msg, boolean isCallback) {
                    return JSUtil.wrapJsVar(msg, isCallback);
                }
            };
        }
        FeatureInfo model = new FeatureInfo();
        model.setpWebview(SDK.obtainAllIWebview().isEmpty() ? null : SDK.obtainAllIWebview().get(0));
        model.setCallBackID(callbackId);
        model.setSessionID(sessionId);
        model.setDType(dType);
        model.setCType(cType);
        model.setheight(height);
        GlobalData.AddFeatureInfo(model);
        return sessionId;
    }
}
