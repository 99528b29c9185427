/*
 * Activity that runs sound-based WiFi provisioning. Tapping the start text loads a fixed SSID and
 * password into a HiSinVoiceData object and starts it, and pressing Back stops it before the
 * normal back handling runs.
 */
package com.welrovio.sampledemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hichip.tools.HiSinVoiceData;

public class GFConfigWiFiView extends Activity {

    private TextView mConfigWiFi; 		//声卡配网按钮
    private HiSinVoiceData sinvoiceOBJ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gfconfigwifi_activity);
        // Created in onCreate, so the object exists before either the tap listener or the Back
        // handler can use it.
        sinvoiceOBJ = new HiSinVoiceData(this);	//声卡配网准备

        mConfigWiFi = (TextView) findViewById(R.id.text_configwifi_start);
        //按钮点击响应函数（声卡配网开始）
        mConfigWiFi.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                sinvoiceOBJ.setValue("ssid", "ssidpassword");
                sinvoiceOBJ.startSinVoice();
            }
        });
    }

    //手机后退键点击声卡配网停止
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回键停止声卡配网
            sinvoiceOBJ.stopSinVoice();
        }
        // Returns the default result, so Back still closes the activity after provisioning stops.
        return super.onKeyDown(keyCode, event);
    }

}
