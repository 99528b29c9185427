// Stand-in for the web runtime's SDK entry (io.dcloud, a host program): the web views it has open.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;

public class SDK {
    static final ArrayList<IWebview> webviews = new ArrayList<>();

    public static ArrayList<IWebview> obtainAllIWebview() {
        return new ArrayList<>(webviews);
    }

    public static void addWebview(IWebview webview) {
        webviews.add(webview);
    }
}
