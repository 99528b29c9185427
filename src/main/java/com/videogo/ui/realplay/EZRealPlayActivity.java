/*
 * Shows one camera of a device: the camera's name as the title and an info line with the device
 * name, serial and camera number. Both the camera and the device arrive as serializable intent
 * extras.
 */
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import oblatix.ezopensdk.R;

/** The demo's live view screen: shows the camera it is given, of the device it is given. */
public class EZRealPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_realplay_page);
        EZCameraInfo cameraInfo = (EZCameraInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
        EZDeviceInfo deviceInfo = (EZDeviceInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_DEVICE_INFO");
        // Both extras are required; without either one the screen closes at once and shows
        // nothing.
        if (cameraInfo == null || deviceInfo == null) {
            finish();
            return;
        }
        // The camera name goes both to the window title and to the layout's title view; the info
        // string takes three arguments, in the order device name, serial, camera number.
        setTitle(cameraInfo.getCameraName());
        ((TextView) findViewById(R.id.realplay_title)).setText(cameraInfo.getCameraName());
        ((TextView) findViewById(R.id.realplay_info)).setText(getString(R.string.realplay_info,
                deviceInfo.getDeviceName(), cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo()));
    }
}
