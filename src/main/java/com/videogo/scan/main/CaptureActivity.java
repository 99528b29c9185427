/*
 * Screen that only inflates the scan page layout; no camera or decoding logic runs in this class.
 */
package com.videogo.scan.main;

import android.app.Activity;
import android.os.Bundle;

import oblatix.ezopensdk.R;

/** The demo's QR scan screen, where adding a device and setting its Wi-Fi start. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_capture_page);
    }
}
