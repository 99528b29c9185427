// Stand-in for the camera cloud SDK's web page screen (login, change password, cloud storage): the
// pages are the cloud's, so it shows which page was asked for.
package com.videogo.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EzvizWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int action = getIntent().getIntExtra("com.videogo.EXTRA_WEBVIEW_ACTION", -1);
        String[] pages = {"login", "", "", "cloud storage", "change password"};
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        text.setText("web page: " + (action >= 0 && action < pages.length ? pages[action] : String.valueOf(action))
                + (getIntent().hasExtra("serial") ? "\n" + getIntent().getStringExtra("serial")
                + " / " + getIntent().getIntExtra("channel", 0) : ""));
        setContentView(text);
    }
}
