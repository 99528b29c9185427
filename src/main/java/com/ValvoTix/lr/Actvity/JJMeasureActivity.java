/*
 * Base screen for BLE measuring devices. onCreate looks up the FeatureInfo by the
 * CallBackSessionID extra, builds one label/value row per labels() entry, and asks the subclass
 * for the device name and driver of the FeatureInfo's DType. The connect button scans for the
 * first advertised name containing that device name, connects, and subscribes to its notify
 * characteristic; notification bytes go to the driver through toAdd, and the driver's outgoing
 * bytes are written back through the IOReaderSender. Values reported through show() fill mValues
 * and reveal Save, and SaveDate sends mValues to the page's callback.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the JJ measuring screens share, as NWXueYangActivity does it for the SpO2 pod: the H5
 * call's FeatureInfo (extra CallBackSessionID), its device chosen by DType (found by name in a BLE
 * scan on "connect", its notifications fed to the device's driver, the driver's commands written
 * back), the values the driver reports, and Save, which calls back
 * ["{MsgType:"1",DType,CType,Data,Data1,..}"] with them and finishes.
 */
public abstract class JJMeasureActivity extends Activity {
    private static final String TAG = "JJMeasureActivity";
    /**
     * Null when the intent has no session ID or GlobalData returns none; DType is then "" and Save
     * does nothing.
     */
    public FeatureInfo mFeatureInfoModel = null;
    /**
     * Set once in onCreate and cleared in onDestroy, which is why the notify callback checks it
     * for null.
     */
    protected HFBase mDevice;
    private String mDeviceName;
    /**
     * The device the first matching scan found; kept so a later connect press reconnects without
     * scanning, and toSend drops bytes until it is set.
     */
    private BleDevice mBleDevice;
    private TextView tv_MSG, blueState;
    private TextView[] tv_Values;
    /**
     * Latest value per label, same length and order as labels(); an entry stays null until the
     * driver reports it.
     */
    private String[] mValues;
    private Button btn_save;

    /** The names of the values the screen shows and reports as Data, Data1, Data2, .. */
    protected abstract String[] labels();

    /** The name the device of this DType advertises. */
    protected abstract String deviceName(String dType);

    /** The driver of the device of this DType; its callback hands the results to show(..). */
    protected abstract HFBase device(String dType, IOReaderSender sender);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jj_measure_view);
        String SessionID = getIntent().getStringExtra("CallBackSessionID");
        if (SessionID != null && !SessionID.isEmpty())
            mFeatureInfoModel = GlobalData.GetFeatureInfo(SessionID);
        // An empty DType makes every subclass pick its non-"2" device.
        String dType = mFeatureInfoModel == null ? "" : mFeatureInfoModel.getDType();

        tv_MSG = findViewById(R.id.main_MSG);
        blueState = findViewById(R.id.blueState);
        btn_save = findViewById(R.id.btn_save);
        LinearLayout values = findViewById(R.id.measure_values);
        String[] labels = labels();
        tv_Values = new TextView[labels.length];
        mValues = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Inflated with attachToRoot false so the row takes the parent's layout params and is
            // added explicitly by addView.
            View row = getLayoutInflater().inflate(R.layout.jj_measure_value, values, false);
            ((TextView) row.findViewById(R.id.measure_label)).setText(labels[i]);
            tv_Values[i] = row.findViewById(R.id.measure_value);
            values.addView(row);
        }

        mDeviceName = deviceName(dType);
        // toRead always reports 0 bytes; toSend writes to the service and write characteristic the
        // driver itself names.
        mDevice = device(dType, new IOReaderSender() {
            @Override
            public int toRead(byte[] bytes) {
                return 0;
            }

            @Override
            public void toSend(byte[] bytes) {
                if (mBleDevice != null)
                    BleManager.getInstance().write(mBleDevice, mDevice.getUUID_SERVICE(),
                            mDevice.getUUID_WRITE_CHARACTERISTIC(), bytes, mBleWriteCallback);
            }
        });
        // Started before any connection exists; any bytes it sends meanwhile are dropped by the
        // mBleDevice check in toSend.
        mDevice.toStart();
        showMsg("状态：设备未连接 " + mDeviceName);

        findViewById(R.id.top_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDate();
            }
        });
        findViewById(R.id.btnConn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
    }

    private void connect() {
        // Save is hidden while connecting and comes back with the next show() call once slot 0 has
        // a value.
        btn_save.setVisibility(View.GONE);
        if (mBleDevice != null) {
            BleManager.getInstance().connect(mBleDevice, mBleGattCallback);
            return;
        }
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) showMsg("状态：蓝牙未开启");
            }

            @Override
            public void onScanning(BleDevice result) {
                String name = result.getName();
                // Matching is by substring, so with "BYH03" a device named "BYH03-A" also matches;
                // the null check keeps a second hit, arriving before the scan stops, from
                // connecting again.
                if (mBleDevice == null && !TextUtils.isEmpty(name) && name.contains(mDeviceName)) {
                    BleManager.getInstance().cancelScan();
                    mBleDevice = result;
                    BleManager.getInstance().connect(mBleDevice, mBleGattCallback);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    private final BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Log.e(TAG, "onWriteFailure: " + exception);
        }
    };

    private final BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            showMsg("状态：开始连接");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            showMsg("状态：连接失败");
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Notifications are enabled only after the connection succeeds; without this the
            // driver would never receive data.
            BleManager.getInstance().notify(bleDevice, mDevice.getUUID_SERVICE(),
                    mDevice.getUUID_NOTIFY_CCHARACTERISTIC(), mBleNotifyCallback);
            showMsg("状态：连接成功 " + bleDevice.getName());
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            showMsg("状态：连接断开");
        }
    };

    private final BleNotifyCallback mBleNotifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            setMSG("设备不支持通知：" + exception);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // mDevice is null after onDestroy, so late notifications are ignored.
            if (mDevice != null) mDevice.toAdd(data);
        }
    };

    /** The connection state line; from any thread. */
    protected void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blueState.setText(msg);
            }
        });
    }

    /** The message line (device state, errors); from any thread. */
    protected void setMSG(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_MSG.setText(msg);
            }
        });
    }

    /**
     * A result from the device, in the order of labels(); null keeps a value as it was. Called on
     * the driver's thread; the values are shown on the UI thread, and Save offered once the first
     * (the measure itself) is known.
     */
    protected void show(final String... values) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values beyond labels() are dropped; e.g. show(null, "60", "22") on a four-label
                // screen keeps slot 0, sets slots 1 and 2, and leaves slot 3.
                for (int i = 0; i < values.length && i < mValues.length; i++) {
                    if (values[i] == null) continue;
                    mValues[i] = values[i];
                    tv_Values[i].setText(values[i]);
                }
                // Save appears only once slot 0 has a value, whichever call set it.
                if (mValues[0] != null) btn_save.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scan, connection and driver are all stopped so that callbacks arriving after the screen
        // closes find nothing to act on.
        BleManager.getInstance().cancelScan();
        if (mBleDevice != null)
            BleManager.getInstance().disconnect(mBleDevice);
        if (mDevice != null) {
            mDevice.toStop();
            mDevice = null;
        }
    }

    /*--- 保存数据 ---*/
    private void SaveDate() {
        // Without a FeatureInfo there is no page to call back, so Save does nothing and the screen
        // stays open.
        if (mFeatureInfoModel == null)
            return;
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("MsgType", "1");
            jsonObject.putOpt("DType", mFeatureInfoModel.getDType());
            jsonObject.putOpt("CType", mFeatureInfoModel.getCType());
            for (int i = 0; i < mValues.length; i++) {
                // Keys run Data, Data1, Data2, ..: for {"体重 kg", "BMI"} the weight goes to Data
                // and the BMI to Data1; putOpt skips a null value, so an unreported slot is left
                // out.
                jsonObject.putOpt(i == 0 ? "Data" : "Data" + i, mValues[i]);
            }
            // The array holds the object as a JSON string, not as a nested object.
            jsonArray.put(jsonObject.toString());
            MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), jsonArray, MyApplication.OK, false);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
