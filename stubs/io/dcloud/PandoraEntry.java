// Stand-in for the web runtime's entry screen (io.dcloud, a host program that no registry
// serves). Like the runtime, it loads the plugin features named in assets/data/dcloud_properties.xml
// by reflection and calls their onStart; exec(...) then runs an H5 call as plus.bridge.exec does:
// the feature's public (IWebview, JSONArray) method of that name, whose String result, if any, is
// the sync return.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

public class PandoraEntry extends Activity {
    /** The features loaded, by their H5 name. */
    public final Map<String, Object> features = new LinkedHashMap<>();

    /**
     * Here evalJS only prints the script and getOriginalUrl always gives one fixed page address;
     * the runtime's web view runs the script in its page and reports the URL that page was loaded
     * from.
     */
    public final IWebview webview = new IWebview() {
        @Override
        public String getOriginalUrl() {
            return "file:///android_asset/apps/www/index.html";
        }

        @Override
        public void evalJS(String js) {
            System.out.println("evalJS: " + js);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK.addWebview(webview);
        try (InputStream in = getAssets().open("data/dcloud_properties.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && parser.getName().equals("feature")) {
                    load(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"), savedInstanceState);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void load(String name, String className, Bundle savedInstanceState) throws Exception {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            System.out.println("feature " + name + ": " + className + " is not in the build");
            return;
        }
        Object feature = cls.getDeclaredConstructor().newInstance();
        features.put(name, feature);
        System.out.println("feature " + name + ": " + className + " loaded");
        cls.getMethod("onStart", android.content.Context.class, Bundle.class, String[].class)
                .invoke(feature, this, savedInstanceState, new String[0]);
    }

    /**
     * Runs an H5 call on the feature; returns the sync result, or null for an async call.
     */
    public String exec(String feature, String action, JSONArray args) throws Exception {
        Object target = features.get(feature);
        if (target == null) {
            throw new IllegalStateException("feature " + feature + " is not loaded");
        }
        Method m = target.getClass().getMethod(action, IWebview.class, JSONArray.class);
        Object ret = m.invoke(target, webview, args);
        if (m.getReturnType() == String.class) {
            System.out.println("sync: " + action + " -> " + ret);
        }
        return (String) ret;
    }
}
