/*
 * Scans for BLE devices as soon as the screen opens and adds one button per scan hit to a list.
 * Tapping a button stops the scan and hands the device to MyBluetoooth.connect, whose callback
 * either finishes with RESULT_OK or shows a failure line. The scan is canceled both before
 * connecting and in onDestroy, so leaving through the back arrow also stops it.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ValvoTix.lr.Ecg.MyBluetoooth;
import com.ValvoTix.lr.R;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * The device picker the ECG screen starts for a result: lists the BLE devices a scan finds, one
 * button each (id connect_device); a tap connects the device through MyBluetoooth and, once
 * connected, returns RESULT_OK.
 */
public class ConnectActivity extends Activity {
    private LinearLayout mList;
    private TextView mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_view);
        mList = findViewById(R.id.connect_list);
        mState = findViewById(R.id.connect_state);
        findViewById(R.id.top_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mState.setText("正在搜索设备...");
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // With Bluetooth off the list simply stays empty; only the state line tells the
                // user why.
                if (!success) mState.setText("蓝牙未开启");
            }

            @Override
            public void onScanning(final BleDevice device) {
                Button item = new Button(ConnectActivity.this);
                item.setId(R.id.connect_device);
                // getName may be null; string concatenation then shows "null".
                item.setText(device.getName() + "  " + device.getMac());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connect(device);
                    }
                });
                mList.addView(item);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    private void connect(BleDevice device) {
        // The scan is stopped before connecting so that no more buttons are added during the
        // connection.
        BleManager.getInstance().cancelScan();
        mState.setText("正在连接 " + device.getName());
        MyBluetoooth.connect(device, new MyBluetoooth.OnConnect() {
            @Override
            public void onConnect(boolean connected) {
                // On failure the screen stays open, so another device can be tapped.
                if (connected) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    mState.setText("连接失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan still running when the screen closes before a device was chosen.
        BleManager.getInstance().cancelScan();
    }
}
