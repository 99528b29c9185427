/*
 * Runs a fingertip pulse-oximeter measurement screen. It scans over BLE for a device whose name
 * contains "PC-60F", connects with the FastBLE BleManager, and feeds each notify packet into a
 * BO_POD decoder. The decoder's parameter callback sends Messages to myHandler, which writes SpO2,
 * pulse rate and PI into text views. Its wave callback batches samples into the static SPO_RECT
 * and SPO_WAVE lists, while the two drawing views run on threads of their own that follow the
 * lifecycle and the connect and disconnect buttons. When the device reports a finished
 * measurement, the save button appears, and SaveDate hands the last SpO2 and pulse rate to a
 * web-view callback and closes the screen.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.ble.BLEManager;
import com.ValvoTix.lr.ble.draw.DrawPC300SPO2Rect2;
import com.ValvoTix.lr.ble.draw.DrawThreadNW2;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.creative.FingerOximeter.FingerOximeter;
import com.creative.base.BaseDate;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_POD;
import com.galdadex.library.IOReaderSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NWXueYangActivity extends Activity {

    private static final String TAG = "NWXueYangActivity";
    private TextView tv_MSG, tv_SPO2, tv_PR, tv_PI;
    private ImageView iv_Pulse, iv_Battery;
    private DrawPC300SPO2Rect2 mDrawSPO2Rect;
    private DrawThreadNW2 mDrawRunble;
    /**
     * Message codes for myHandler. The Btu_SPO2_Save message is posted from onWorkingStatus when
     * the device reports its result step.
     */
    public static final byte MSG_DATA_SPO2_PARA = 1;
    public static final byte MSG_DATA_SPO2_WAVE = 2;
    public static final byte MSG_DATA_PULSE = 3;   //脉搏消息
    public static final byte RECEIVEMSG_PULSE_OFF = 4;   //脉搏关
    public static final byte MSG_BLUETOOTH_STATE = 5;   //蓝牙连接状态
    public static final byte MSG_PROBE_OFF = 6;   //导联脱落
    public static final byte Btu_SPO2_Save = 7; //保存血氧数据
    private Thread mDrawThread = null, mDrawSPO2RectThread;
    /**
     * Code of the message that setBattery posts while the level is 0. Its value, 0x302, differs
     * from the 1 to 7 codes above, so hasMessages and removeMessages touch only this message.
     */
    private static final int BATTERY_ZERO = 0x302;
    /**
     * Both lists are static, so they outlive this activity instance, and a later instance sees
     * whatever is left in them. Each gets the same samples, appended in groups from onGetSpO2Wave,
     * and in this class they are emptied only by the disconnect button.
     */
    public static List<BaseDate.Wave> SPO_RECT = new ArrayList<>();  // SPO_RECT 画线波形和画点参数的数据
    public static List<BaseDate.Wave> SPO_WAVE = new ArrayList<>();  //装波形数据
    private String MSG;

    TextView mTextView;

    private Button btn_save;
    private ImageView top_left_img;
    private FingerOximeter mFingerOximeter;


    /**
     * Looked up through GlobalData using the CallBackSessionID extra. It stays null when the extra
     * is missing or empty, and in that case SaveDate returns without doing anything.
     */
    public FeatureInfo mFeatureInfoModel = null;

    /**
     * Callable from any thread, since the BLE callbacks that use it arrive off the UI thread. It
     * relies on mTextView, which onCreate assigns only as its last step.
     */
    void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nw_xueyang_pod_view);
        // The session id is optional. Without it the screen still connects and measures, but
        // saving is skipped.
        String SessionID = getIntent().getStringExtra("CallBackSessionID");
        if (SessionID != null && !SessionID.isEmpty())
            mFeatureInfoModel = GlobalData.GetFeatureInfo(SessionID);
        initView();

        // BO_POD parses the raw bytes passed to toAdd and reports the results through the first
        // callback object. The IOReaderSender given as the second argument is how it sends
        // commands back to the device.
        mBO_pod = new BO_POD(new BO_POD.BO_PODCallback() {
            @Override
            public void onGetSpO2Param(String blood, String pulse, String pi, boolean isProbeOff, String battery) {
                // The bundle keys must match the ones read in myHandler. The strings are parsed
                // with parseInt and parseFloat, so non-numeric text throws NumberFormatException
                // on the calling thread.
                Message msg = myHandler.obtainMessage(MSG_DATA_SPO2_PARA);
                Bundle bundle = new Bundle();
                bundle.putInt("nSpO2", Integer.parseInt(blood));
                bundle.putInt("nPR", Integer.parseInt(pulse));
                bundle.putFloat("fPI", Float.parseFloat(pi));
                bundle.putFloat("nPower", Float.parseFloat(battery));
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            }

            @Override
            public void onGetSpO2Wave(int SpO2Wave, int pulseBeatFlag, int nBarGraph) {

                // Samples are flushed in groups of five. When the group already holds five, it is
                // moved to both lists before the new sample is added. For example, samples 1 to 5
                // wait in waveGroup; sample 6 moves them out and starts a new group. Until the
                // next flush, the newest samples are not visible in the shared lists.
                BaseDate.Wave wave = new BaseDate.Wave(SpO2Wave, pulseBeatFlag);
                if (waveGroup.size() > 4) {
                    SPO_RECT.addAll(waveGroup);
                    SPO_WAVE.addAll(waveGroup);
                    waveGroup.clear();
                }
                waveGroup.add(wave);
            }

            @Override
            public void onGetDeviceVer(String softVer, String hardVer, String sn) {
                // Version data is only logged; nothing else uses it.
                String ver = String.format("softVer: %s hardVer: %s productName: %s", softVer, hardVer, sn);
                Log.e("TAG", ver);

            }

            @Override
            public void onWorkingStatus(int mode, int step, int para1, int para2, int resultCode, String resultStringCH, String resultStringEN) {
                // The pod reports on its reader thread; the views are set on the UI thread.
                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // Step 1 means preparing, step 2 carries the elapsed seconds in para1, step 3
                // carries SpO2 in para1 and pulse in para2, and step 4 carries the result text;
                // any other step changes nothing. Step 3 updates only the views: spo2 and
                // pulseRate, which SaveDate sends, are set only by MSG_DATA_SPO2_PARA.
                switch (step) {
                    case 1://准备测量
                        setTVMSG("准备测量...");
                        break;
                    case 2://正在测量的时间
                        setTVMSG("正在测量..." + para1 + "s");
                        break;
                    case 3://测量的血氧和心率
                        setTVSPO2("" + para1);
                        setTVPR("" + para2);
                        break;
                    case 4://测量的结果
                        setTVMSG("测量结果:" + resultStringCH);
                        // The result step reveals the save button through Btu_SPO2_Save. The
                        // connect and disconnect buttons hide it again.
                        Message msg = myHandler.obtainMessage(Btu_SPO2_Save);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Save", true);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);
                        break;
                }
                }
                });
            }

            @Override
            public void onSP20TempValue(int temp, String celsiusFlag) {

            }

            @Override
            public void onAP20Wave(int leadWave, int dataQualityByte) {

            }

            @Override
            public void onAP20Params(int blood, int pulse) {

            }
        }, new IOReaderSender() {

            @Override
            public int toRead(byte[] bytes) {
                // Always reports 0 bytes read. Incoming data reaches the decoder through toAdd in
                // mBleNotifyCallback instead.
                return 0;
            }

            @Override
            public void toSend(byte[] bytes) {
                // Commands are dropped while mBleDevice is null, that is, before a scan has picked
                // a device. The outcome of each write goes to mBleWriteCallback, whose methods are
                // empty.
                if (mBleDevice != null)
                    BleManager.getInstance().write(
                            mBleDevice,
                            mBO_pod.getUUID_SERVICE(),
                            mBO_pod.getUUID_WRITE_CHARACTERISTIC(),
                            bytes,
                            mBleWriteCallback);
            }
        });
        // The device type matches the PC-60F name filter used by the scan. toStart runs here, long
        // before a connection can supply any bytes.
        mBO_pod.setDeviceType(BODevicePodType.BODevicePodType_60F);
        mBO_pod.toStart();
        android6_RequestLocation(this);
        // Assigned after toStart and the location prompt, so showMsg must not run before this
        // point.
        mTextView = (TextView) findViewById(R.id.blueState);
    }

    private void initView() {
        tv_MSG = (TextView) findViewById(R.id.main_spo2_MSG);
        tv_SPO2 = (TextView) findViewById(R.id.realplay_spo2_spo2);
        tv_PR = (TextView) findViewById(R.id.realplay_spo2_pr);
        tv_PI = (TextView) findViewById(R.id.realplay_spo2_pi);
        iv_Pulse = (ImageView) findViewById(R.id.realplay_spo2_pulse);
        iv_Battery = (ImageView) findViewById(R.id.realplay_spo2_battery);
        mDrawSPO2Rect = (DrawPC300SPO2Rect2) findViewById(R.id.realplay_spo2_draw_rect);
        mDrawRunble = (DrawThreadNW2) findViewById(R.id.realplay_spo2_draw_wave);
        top_left_img = findViewById(R.id.top_left_img);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDate();
            }
        });
        top_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NWXueYangActivity.this.finish();
            }
        });
        // Gives the wave view the same handler that receives the decoder's parameter messages.
        mDrawRunble.setmHandler(myHandler);
        findViewById(R.id.btnConn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the save button means a new session must reach step 4 again before
                // saving. initBLE also starts its own scan through BLEManager, separate from the
                // BleManager scan below.
                btn_save.setVisibility(View.GONE);
                initBLE();

                // A device found earlier is reconnected directly, without scanning again.
                if (mBleDevice == null) {
                    BleManager.getInstance().scan(new BleScanCallback() {
                        @Override
                        public void onScanStarted(boolean success) {

                        }

                        @Override
                        public void onScanning(BleDevice result) {
                            Log.e("TAG", "onScanning: " + result.getName());
                            String name = result.getName();
                            // The first result whose name contains PC-60F wins, and the scan is
                            // cancelled before connecting. TextUtils.isEmpty also covers a null
                            // name, so nameless advertisers are skipped.
                            if (!TextUtils.isEmpty(name) && name.contains("PC-60F")) {
                                BleManager.getInstance().cancelScan();
                                mBleDevice = result;
                                BleManager.getInstance().connect(mBleDevice, mBleGattCallback);
                            }
                        }

                        @Override
                        public void onScanFinished(List<BleDevice> scanResultList) {

                        }
                    });
                } else {
                    BleManager.getInstance().connect(mBleDevice, mBleGattCallback);
                }
            }
        });
        findViewById(R.id.btnDiscon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the session: it stops the scan, disconnects, empties the shared wave
                // lists and both views, and pauses drawing. mBleDevice is kept, so the next
                // connect press goes straight back to the same device.
                BleManager.getInstance().cancelScan();
                if (mBleDevice != null)
                    BleManager.getInstance().disconnect(mBleDevice);
                NWXueYangActivity.SPO_RECT.clear();
                NWXueYangActivity.SPO_WAVE.clear();
                mDrawSPO2Rect.clean();
                mDrawRunble.cleanWaveData();
                pauseDraw();
                btn_save.setVisibility(View.GONE);
                setTVSPO2("");
                setTVPR("");
                setTVPI("");
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onStop, which keeps each register matched by one
        // unregister across the lifecycle.
        registerReceiver(mGattUpdateReceiver, BLEManager.makeGattUpdateIntentFilter());
        startDraw();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drawing is only paused here, so the threads survive and startDraw can resume them.
        pauseDraw();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // stopDraw clears the thread fields, so the next onResume builds new drawing threads.
        stopDraw();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBO_pod is set to null after toStop, which is why the delayed command thread and the
        // notify callback check it before every use.
        if (mBleDevice != null)
            BleManager.getInstance().disconnect(mBleDevice);

        if (mBO_pod != null) {
            mBO_pod.toStop();
            mBO_pod = null;
        }
    }

    private void startDraw() {
        // mBO_pod is not the guard here; mDrawThread is. Null means both drawing threads must be
        // created and started. Otherwise the views are resumed, but only if the wave view reports
        // being paused. Both views are switched together, and only the wave view's state is
        // checked.
        if (mDrawThread == null) {
            mDrawThread = new Thread(mDrawRunble, "DrawPOD_Thread");
            mDrawThread.start();
            mDrawSPO2RectThread = new Thread(mDrawSPO2Rect, "DrawPODRect_Thread");
            mDrawSPO2RectThread.start();

        } else {
            if (mDrawRunble.isPause()) {
                mDrawRunble.Continue();
                mDrawSPO2Rect.Continue();

            }
        }
    }

    private void pauseDraw() {
        // Before the first startDraw there are no threads to pause, so nothing is done.
        if (mDrawThread != null) {
            if (!mDrawRunble.isPause()) {
                mDrawRunble.Pause();
                mDrawSPO2Rect.Pause();

            }
        }
    }

    private void stopDraw() {
        // Clearing both fields after Stop makes the next startDraw create new Thread objects
        // around the same views, because a Java Thread that has finished cannot be started again.
        if (!mDrawRunble.isStop()) {
            mDrawRunble.Stop();
            mDrawSPO2Rect.Stop();
        }
        mDrawThread = null;
        mDrawSPO2RectThread = null;
    }

    /**
     * 电量
     *
     * @param battery 电量等级 0 1 2 3
     */
    private void setBattery(int battery) {
        // battery indexes batteryRes directly, so any value outside the array throws
        // ArrayIndexOutOfBoundsException. At level 0 a single BATTERY_ZERO message is queued, and
        // hasMessages stops it from being queued twice. A higher level removes any pending
        // message.
        iv_Battery.setImageResource(batteryRes[battery]);
        if (battery == 0) {
            if (!myHandler.hasMessages(BATTERY_ZERO)) {
                myHandler.sendEmptyMessage(BATTERY_ZERO);
            }
        } else {
            iv_Battery.setVisibility(View.VISIBLE);
            if (myHandler.hasMessages(BATTERY_ZERO)) {
                myHandler.removeMessages(BATTERY_ZERO);
            }
        }
    }

    /**
     * 脉搏闪烁
     */
    private void showPulse(boolean isShow) {
        // Each pulse shows the icon and starts a new short-lived thread. That thread sleeps 50 ms
        // and then posts RECEIVEMSG_PULSE_OFF, whose case calls showPulse(false), so the icon
        // blinks for about 50 ms per pulse.
        if (isShow) {
            iv_Pulse.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "run: e:" + e);
                        e.printStackTrace();
                    }
                    myHandler.sendEmptyMessage(RECEIVEMSG_PULSE_OFF);
                }
            }.start();
        } else {
            iv_Pulse.setVisibility(View.INVISIBLE);
        }
    }

    /*--- setText ---*/
    private void setTVMSG(String data) {
        setTVtext(tv_MSG, data);
    }

    private void setTVSPO2(String data) {
        setTVtext(tv_SPO2, data);
    }

    private void setTVPR(String data) {
        setTVtext(tv_PR, data);
    }

    private void setTVPI(String data) {
        setTVtext(tv_PI, data);
    }

    /**
     * Null or empty text leaves the view unchanged. Exactly "0" or "0.0" is shown as "--". For
     * example, an int 0 becomes "0", and a fPI of 0.0f becomes "0.0" through concatenation, so
     * both display "--", while a text such as "0.00" would not match and is shown as it is.
     */
    private void setTVtext(TextView tv, String msg) {
        if (tv == null)
            return;
        if (msg == null || msg.equals(""))
            return;
        if (msg.equals("0") || msg.equals("0.0")) {
            tv.setText("--");
        } else {
            tv.setText(msg);
        }
    }


    /*   ------- 蓝牙开启 ------*/
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * mManager and mBluetoothAdapter above are set by initBLE, or by onActivityResult after the
     * user accepts the Bluetooth request. onActivityResult uses the adapter that initBLE stored.
     */
    private BLEManager mManager;
    /**
     * Becomes null in onDestroy; callbacks that can outlive the screen check it first.
     */
    BO_POD mBO_pod;
    /**
     * Set by the first matching scan result and never cleared in this class.
     */
    BleDevice mBleDevice;
    BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {

        }

        @Override
        public void onWriteFailure(BleException exception) {

        }
    };


    BleGattCallback mBleGattCallback = new BleGattCallback() {

        @Override
        public void onStartConnect() {
            Log.e("TAG", "onStartConnect: ");
            showMsg("状态：开始连接");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            Log.e("TAG", "onConnectFail: ");
            showMsg("状态：连接失败");
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Log.e("TAG", "onConnectSuccess: " + bleDevice);

            // This subscription routes the device's notify bytes to mBleNotifyCallback, which
            // passes them into mBO_pod.toAdd.
            BleManager.getInstance().notify(
                    bleDevice,
                    mBO_pod.getUUID_SERVICE(),
                    mBO_pod.getUUID_NOTIFY_CCHARACTERISTIC(),
                    mBleNotifyCallback
            );

            showMsg("状态：连接成功");

            // Calls the lifecycle method directly so that startDraw resumes the drawing views,
            // which the disconnect button may have paused.
            onResume();

            // Commands go out on a separate thread with fixed waits between them. Parameters are
            // requested after 2 s, the wave after another 1 s, and the version after another 2 s,
            // so the version query leaves about 5 s after connecting. Each step checks mBO_pod
            // again because onDestroy can null it during the sleeps.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2 * 1000);
                    if (mBO_pod != null) mBO_pod.openParam();
                    SystemClock.sleep(1 * 1000);
                    if (mBO_pod != null) mBO_pod.openWave();
                    SystemClock.sleep(2 * 1000);
                    if (mBO_pod != null) mBO_pod.searchDeviceVersion();
                }
            }).start();
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Log.e("TAG", "onDisConnected: ");
            showMsg("状态：连接断开");
            setTVMSG("设备已断开连接");
        }
    };


    BleNotifyCallback mBleNotifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {

        }

        @Override
        public void onNotifyFailure(BleException exception) {

        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // Every notified packet goes to the decoder, which in turn fires the BO_PODCallback
            // methods set up in onCreate.
            if (mBO_pod != null) mBO_pod.toAdd(data);
        }
    };


    /**
     * Only onGetSpO2Wave uses this list. After each add it holds between 1 and 5 samples that wait
     * for the next flush.
     */
    ArrayList<BaseDate.Wave> waveGroup = new ArrayList<>();

    /**
     * The last values from MSG_DATA_SPO2_PARA. Both start at 0, and SaveDate sends them as they
     * are if no parameter message has arrived.
     */
    private int spo2, pulseRate;

    /**
     * Created while the activity is being constructed on the main thread, so it binds to the main
     * looper. handleMessage therefore runs on the UI thread and may touch views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_SPO2_PARA://血氧参数消息
                    int nSpO2 = msg.getData().getInt("nSpO2");
                    spo2 = nSpO2;
                    int nPR = msg.getData().getInt("nPR");
                    pulseRate = nPR;
                    float fPI = msg.getData().getFloat("fPI");
                    float nPower = msg.getData().getFloat("nPower");
                    setTVSPO2("" + nSpO2);
                    setTVPR("" + nPR);
                    setTVPI("" + fPI);
                    break;
                case MSG_DATA_SPO2_WAVE://血氧波形消息
                    break;
                case MSG_DATA_PULSE://脉搏消息
                    showPulse(true);
                    break;
                case RECEIVEMSG_PULSE_OFF://脉搏关
                    showPulse(false);
                    break;
                case MSG_PROBE_OFF://导联脱落
                    Toast.makeText(NWXueYangActivity.this, "导联脱落", Toast.LENGTH_SHORT).show();
                    break;
                case Btu_SPO2_Save:
                    boolean Save = msg.getData().getBoolean("Save");
                    if (Save)
                        btn_save.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /*   ----- 蓝牙初始化 ------*/
    private void initBLE() {

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持", Toast.LENGTH_SHORT).show();
        }

        // getAdapter returns null on hardware without Bluetooth, and the branch below handles that
        // case.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            // When Bluetooth is off, the scan is deferred to onActivityResult, which runs after
            // the user answers the system dialog.
            if (!mBluetoothAdapter.isEnabled()) {
                turnOnBluetooth();
            } else {
                mBluetoothAdapter.enable();
                mManager = new BLEManager(NWXueYangActivity.this, mBluetoothAdapter);
                if (mManager != null) {
                    mManager.scanLeDevice(true);
                }
            }

        }
    }

    private void turnOnBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // setAction replaces the enable action, so the system dialog asks to make the device
        // discoverable for 200 seconds. Accepting this also switches Bluetooth on. Request code 0
        // is the value that onActivityResult matches.
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 200);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // For a discoverability request, an accepted dialog returns the duration as the result
            // code and a refusal returns RESULT_CANCELED, so any other value counts as accepted.
            if (resultCode != RESULT_CANCELED) {
                mBluetoothAdapter.enable();
                mManager = new BLEManager(NWXueYangActivity.this, mBluetoothAdapter);
                if (mManager != null) {
                    mManager.scanLeDevice(true);
                }
                Toast.makeText(getApplicationContext(), "蓝牙已经开启", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "蓝牙被拒绝开启，无法测量", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Registered in onResume and unregistered in onStop; its onReceive ignores every broadcast.
     */
    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void android6_RequestLocation(Context context) {
        // From API 23 on, BLE scans report results only while location services are on. If both
        // the GPS and network providers are off, a dialog that cannot be dismissed by tapping
        // outside offers the location settings screen. Nothing checks again after the user
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (!isGpsEnable(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("Prompt")
                        .setIcon(android.R.drawable.ic_menu_info_details)
                        .setMessage("Android6.0 need to open location for bluetooth scanning")
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        context.startActivity(intent);
                                    }
                                }
                        );
                builder.show();
            }
        }
    }

    public final boolean isGpsEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being enabled is enough to count as on.
        if (gps || network) {
            Log.i(TAG, "isGpsEnable: true");
            return true;
        }
        Log.i(TAG, "isGpsEnable:false ");
        return false;
    }


    /*--- 保存数据 ---*/
    private void SaveDate() {
        // Builds one JSON object, turns it into text, and puts that text, not the object, into the
        // array. The receiver thus gets an array whose single element is a string such as
        // {"MsgType":"1",…,"Data":97,"Data2":72}. putOpt leaves out a key whose value is null. If
        // a JSONException occurs, finish is skipped and the screen stays open.
        if (mFeatureInfoModel == null)
            return;
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("MsgType", "1");
            jsonObject.putOpt("DType", mFeatureInfoModel.getDType());
            jsonObject.putOpt("CType", mFeatureInfoModel.getCType());
            jsonObject.putOpt("Data", spo2);
            jsonObject.putOpt("Data2", pulseRate);
            jsonArray.put(jsonObject.toString());
            MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), jsonArray, MyApplication.OK, false);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 电量图标
     */
    private int[] batteryRes = {
            R.drawable.battery_0,
            R.drawable.battery_1,
            R.drawable.battery_2,
            R.drawable.battery_3
    };

}
