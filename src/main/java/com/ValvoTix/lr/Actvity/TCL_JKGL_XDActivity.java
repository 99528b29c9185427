/*
 * Runs an ECG measurement screen for a Bluetooth device. It starts ReceiveService, drives the
 * waveform view DrawThreadPC80B on its own thread, and routes device messages through mHandler
 * into the text, gain, heart-rate, battery and pulse indicators. The start button calls initBLE,
 * which may first ask to enable Bluetooth (request code 2) and then opens ConnectActivity (request
 * code 256); when that returns, mHandler is handed to StaticReceive so incoming data reaches this
 * screen. A result message stores the heart rate and result text, freezes the waveform and shows
 * the save button. Saving sends those values through MyApplication.execCallback for the feature
 * model found from the CallBackSessionID extra.
 */
package com.ValvoTix.lr.Actvity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValvoTix.lr.Ecg.MyBluetoooth;
import com.ValvoTix.lr.Ecg.Service.ReceiveService;
import com.ValvoTix.lr.Ecg.Service.StaticReceive;
import com.ValvoTix.lr.Ecg.draw.DrawThreadPC80B;
import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ValvoTix.lr.ble.draw.BackGround;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCL_JKGL_XDActivity extends Activity implements View.OnClickListener {
    private static final String TAG = TCL_JKGL_XDActivity.class.getSimpleName();

    public static final String BLU_ACTION_STATE_CHANGE = "state_change";
    /**
     * Filled from StaticReceive.data_int only when saving, and sent as Data2.
     */
    public static StringBuilder data_int = null;
    /**
     * Set by arg1 7 (from msg.obj) and by arg1 6 (from the bundle); only value 2 lets a result
     * text be shown.
     */
    private int nTransMode = 0;
    /**
     * Stays null when the intent has no CallBackSessionID or it is empty, and then saving does
     * nothing.
     */
    public FeatureInfo mFeatureInfoModel = null;
    private TextView textView_DataTime, textView_State;
    /**
     * Indexed by the nResult value of a result message.
     */
    private String[] measureResult;// 检测结果
    /**
     * Heart rate from the last result message, saved as Data.
     */
    private int nHR;
    private Button btn_start,btn_save;
    private ImageView top_left_img;

    public static final int RECEIVEMSG_PULSE_OFF = 0x115;

    public TextView tv_Gain, btn_state, tv_MSG, tv_HR;
    private ImageView img_Battery, img_Smooth, img_Pulse;
    private BackGround drawBG;
    private DrawThreadPC80B drawRunable;
    private Context mContext;
    private Thread drawThread;
    private LocalBroadcastManager mInstance;

    private BluetoothAdapter mBluetoothAdapter;

    private static final int BATTERY_ZERO = 0x302;// 设备电量为0时，让电池显示为闪烁图片

    /**
     * Battery levels 0 to 3 from message 526 pick the drawable at the same index.
     */
    private int[] batteryRes;
    /**
     * Null until a mode-2 result with a time arrives, and it keeps the last such result
     * afterwards.
     */
    private String resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on so it does not blank during a measurement.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ecg_view_xd);
        batteryRes = new int[]{
                R.drawable.battery_0, R.drawable.battery_1,
                R.drawable.battery_2, R.drawable.battery_3};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0需要动态获取权限
            int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if(locationPermission != PackageManager.PERMISSION_GRANTED){
                //判断是否需要 向用户解释，为什么要申请该权限
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Request code 10 is used for the coarse location permission request.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},10);
            }
        }

        // 接收对应的事件上下文ID
        String CallBackSessionID = getIntent().getStringExtra("CallBackSessionID");

        //通过上下文ID查表得到对应的Model
        if (null != CallBackSessionID && !CallBackSessionID.isEmpty()) {
            mFeatureInfoModel = GlobalData.GetFeatureInfo(CallBackSessionID);
        }
        //开启接收服务
        Intent serviceIntent = new Intent(TCL_JKGL_XDActivity.this,
                ReceiveService.class);
        // The receive service is started before the views exist and is stopped again in onDestroy.
        startService(serviceIntent);

        // init must run before initDate, because initDate writes to btn_start and textView_State,
        // which init looks up.
        init();
        initDate();

    }

    /**
     * Mirrors the static MyBluetoooth.isConnected flag into the button label and status line; runs
     * on create, on each resume and on every "disconnect" broadcast.
     */
    private void initDate() {
        if (MyBluetoooth.isConnected) {
            btn_start.setText("点击断开链接");
            textView_State.setText("状态：设备已连接");
        } else {
            btn_start.setText("开始测量");
            textView_State.setText("状态：设备未连接");
        }
    }

    private void init() {
        mContext = this;

        measureResult = getResources().getStringArray(R.array.ecg_measureres);

        textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
        textView_State = (TextView) findViewById(R.id.textView_State);

        textView_DataTime.setText(PublicFun.getCurrentTime());

        // Looks up the same view as textView_State.
        btn_state = (TextView) findViewById(R.id.textView_State);

        tv_MSG = (TextView) findViewById(R.id.main_pc80B_MSG);
        img_Battery = (ImageView) findViewById(R.id.main_pc80B_title_battery);

        tv_Gain = (TextView) findViewById(R.id.realplay_spo2_spo2);
        tv_HR = (TextView) findViewById(R.id.realplay_spo2_pr);

        img_Smooth = (ImageView) findViewById(R.id.main_pc80B_title_smooth);
        img_Pulse = (ImageView) findViewById(R.id.main_pc80B_title_pulse);

        btn_start = (Button) findViewById(R.id.btn_start);

        top_left_img = (ImageView) findViewById(R.id.top_left_img);

        btn_start.setOnClickListener(this);
        top_left_img.setOnClickListener(this);
        // 画波形
        drawRunable = (DrawThreadPC80B) findViewById(R.id.main_pc80B_view_draw);
        drawBG = (BackGround) findViewById(R.id.main_pc80B_view_bg);

        btn_save = (Button) findViewById(R.id.btn_save);

        btn_save.setOnClickListener(this);

        // The waveform view gets the same handler, so its messages are handled in the same place
        // as the device messages.
        drawRunable.setmHandler(mHandler);
        // 蓝牙断开广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        mInstance = LocalBroadcastManager.getInstance(mContext);
        // The receiver is registered on the context rather than through mInstance, so plain
        // sendBroadcast("disconnect") calls, such as the ones in initBLE and onActivityResult,
        // reach it.
        registerReceiver(receiver, filter);

    }

    /**
     * 蓝牙断开广播接收
     */

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                initDate();
                Toast.makeText(TCL_JKGL_XDActivity.this,
                        R.string.connect_connect_off, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Created while the activity is constructed, so it is bound to the main thread; the pulse
     * timer thread and the other senders reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 521 is dispatched on arg1. Cases 4 and 5 resume a waveform that case 6
                // paused. Only case 5 also updates the heart rate.
                case 521:// 心电数据消息，arg1为消息类型
                    switch (msg.arg1) {
                        case 0:
                            setMSG(getResources().getString(
                                    R.string.measure_ecg_file_ing));
                            break;
                        case 1:
                            setMSG(getResources().getString(
                                    R.string.measure_ecg_file_end));
                            break;
                        case 3:// 打开数据文件时时间校验有误
                            setMSG(getResources().getString(
                                    R.string.measure_ecg_time_err));
                            break;
                        case 4: {
                            if (drawRunable.isPause()) {
                                drawRunable.Continue();
                            }
                            Bundle data = msg.getData();
                            if (data.getBoolean("bLeadoff")) {
                                setMSG(getResources().getString(
                                        R.string.measure_lead_off));
                            } else {
                                setMSG(" ");
                            }
                            TCL_JKGL_XDActivity.this.setGain(data
                                    .getInt("nGain"));
                            break;
                        }
                        case 5: {// 实时数据
                            if (drawRunable.isPause()) {
                                drawRunable.Continue();
                            }
                            Bundle data = msg.getData();
                            if (data.getBoolean("bLeadoff")) {
                                setMSG(getResources().getString(
                                        R.string.measure_lead_off));
                            } else {
                                setMSG(" ");
                            }
                            data.getInt("nTransMode");
                            TCL_JKGL_XDActivity.this
                                    .setHR(data.getInt("nHR"));
                            TCL_JKGL_XDActivity.this.setGain(data
                                    .getInt("nGain"));
                            break;
                        }
                        // Final result. Mode 2 with a time sets the text. After that the waveform
                        // is cleared and paused, the gain is reset, the heart rate is stored and
                        // the save button is revealed.
                        case 6: {// 生成分析结果
                            Bundle data = msg.getData();
                            Log.i(TAG, "handleMessage:getData:  " + data);
                            nTransMode = data.getInt("nTransMode");
                            Log.i(TAG, "handleMessage: nTransMode:" + nTransMode);
                            String time = data.getString("time");
                            // The result text is shown only in mode 2 with a time present. nResult
                            // indexes R.array.ecg_measureres. An out-of-range index throws and is
                            // caught, so the previous message and resultText stay unchanged.
                            if (nTransMode == 2 && time != null) {

                                try {
                                    int nResult = data.getInt("nResult");
                                    String result = measureResult[nResult];

                                    resultText = result;
                                    setMSG(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // An empty string leaves the previous message on screen, because
                                // setTVtext ignores empty text.
                                setMSG("");
                            }

                            Resources resources = drawRunable.getResources();
                            Log.i(TAG, "handleMessage: resources:" + resources);
                            // Clearing before pausing leaves an empty trace frozen until the next
                            // arg1 4 or 5 message resumes drawing.
                            drawRunable.cleanWaveData();
                            drawRunable.Pause();
                            // A gain of 0 is turned into 2 by setGain, so the display reads "x2".
                            TCL_JKGL_XDActivity.this.setGain(0);
                            nHR = data.getInt("nHR");
                            btn_save.setVisibility(View.VISIBLE);
                            TCL_JKGL_XDActivity.this.setHR(nHR);
                            setSmooth(false);
                            break;
                        }
                        case 7: {// 传输模式，arg2为平滑模式
                            int nSmoothingMode = msg.arg2;
                            // msg.obj must hold an Integer; in mode 1 the file-transfer message is
                            // shown. In mode 0 the smoothing icon is shown only when arg2 is 128.
                            nTransMode = (Integer) msg.obj;
                            if (nTransMode == 1) {
                                setMSG(getResources().getString(
                                        R.string.measure_ecg_file_ing));
                            } else if (nTransMode == 0) {
                                setMSG("");
                                setSmooth(nSmoothingMode == 128);
                            }
                            break;
                        }
                        case 528:
                            setMSG(getResources().getString(
                                    R.string.measure_ecg_time_out));
                            break;
                    }
                    break;
                case 526:// 电量
                    setBattery(msg.arg1);
                    break;

                // Each run flips the battery icon's visibility and schedules itself again, making
                // the icon blink while the level is 0.
                case BATTERY_ZERO:

                    if (img_Battery.isShown()) {
                        img_Battery.setVisibility(View.INVISIBLE);
                    } else {
                        img_Battery.setVisibility(View.VISIBLE);
                    }

                    // Toggles visibility every 500 ms until setBattery gets a nonzero level or
                    // onDestroy runs; either removes the pending message.
                    mHandler.sendEmptyMessageDelayed(BATTERY_ZERO, 500);

                    break;

                case 527:// 接收的脉搏波数据消息

                    Log.i(TAG, "handleMessage: MSG_DATA_PULSE");
                    showPulse(true);
                    break;
                case RECEIVEMSG_PULSE_OFF:// 脉搏波显示停止延时消息
                    Log.i(TAG, "handleMessage: RECEIVEMSG_PULSE_OFF");
                    showPulse(false);
                    break;

            }
        }
    };

    /**
     * Example: p = 0 shows battery_0 and starts the blink chain, and the hasMessages check stops a
     * second chain from doubling the rate. p = 2 shows battery_2, forces it visible and cancels
     * any pending blink.
     */
    private void setBattery(int p) {
        setImgResource(img_Battery, batteryRes[p]);
        if (p == 0) {
            if (!mHandler.hasMessages(BATTERY_ZERO))
                mHandler.sendEmptyMessage(BATTERY_ZERO);
        } else {
            img_Battery.setVisibility(View.VISIBLE);
            mHandler.removeMessages(BATTERY_ZERO);
        }

    }

    private void setMSG(String s) {
        setTVtext(tv_MSG, s);
    }

    /**
     * Null or empty text only makes the view visible and keeps its old text. The exact text "0" is
     * replaced by the no-data string, and anything else, including " ", is shown as is.
     */
    private void setTVtext(TextView tv, String s) {

        if (tv != null) {

            if (!tv.isShown()) {
                tv.setVisibility(View.VISIBLE);
            }

            if (s != null && !s.equals("")) {
                if (s.equals("0")) {
                    tv.setText(getResources().getString(R.string.const_data_nodata));
                } else {
                    tv.setText(s);
                }

            }
        }
    }

    private void setImgResource(ImageView img, int rsId) {
        if (!img.isShown()) {
            img.setVisibility(View.VISIBLE);
        }

        img.setImageResource(rsId);

    }

    /**
     * The same gain goes to the waveform and to the background grid so the two stay matched; zero
     * or negative values fall back to 2.
     */
    private void setGain(int gain) {
        System.out.println("setGain=" + gain);

        if (gain <= 0) {
            gain = 2;
        }

        setTVtext(tv_Gain, "x" + gain);
        drawRunable.setGain(gain);
        drawBG.setGain(gain);

    }

    /**
     * A rate of 0 shows "HR=--". Because the text always starts with "HR=", setTVtext's "0"
     * no-data case is never hit from here.
     */
    private void setHR(int p) {
        // 心率值
        if (p != 0)
            setTVtext(tv_HR, "HR=" + p);
        else
            setTVtext(tv_HR, "HR=--");

    }

    private void setSmooth(boolean s) {
        setImgVisible(img_Smooth, s);
    }

    private void setImgVisible(ImageView img, boolean s) {
        if (s) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each pulse message shows the icon and starts a thread that sleeps 50 ms and then posts
     * RECEIVEMSG_PULSE_OFF. The icon therefore flashes for about 50 ms per message.
     */
    private void showPulse(boolean isShow) {

        if (isShow) {
            img_Pulse.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mHandler.sendEmptyMessage(RECEIVEMSG_PULSE_OFF);
                }

            }.start();

        } else {
            img_Pulse.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initDate();

        // 启动画波形线程
        if (drawThread == null) {
            // The thread is created only on the first resume, and onDestroy resets the field to
            // null.
            drawThread = new Thread(drawRunable, "DrawPC80BThread");
            drawThread.start();

        }

        // Undoes the pause made in onPause or after a final result.
        if (drawRunable.isPause()) {
            drawRunable.Continue();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (drawThread != null) {
            // Pauses only if the draw thread has been created, that is, after at least one
            // onResume.
            if (!drawRunable.isPause()) {
                drawRunable.Pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("disconnect"));

        // Stops the draw loop and cancels pending blink messages, then stops the service started
        // in onCreate and unregisters the receiver registered in init.
        if (!drawRunable.isStop()) {
            drawRunable.Stop();
        }

        drawThread = null;
        mHandler.removeMessages(BATTERY_ZERO);

        Intent serviceIntent = new Intent(this, ReceiveService.class);
        stopService(serviceIntent);

        unregisterReceiver(receiver);

    }

    /**
     * 打开蓝牙
     */
    private void turnOnBluetooth() {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The action is replaced with the discoverable request, which has the system turn
        // Bluetooth on and make it discoverable for 200 seconds. On acceptance the result code is
        // that duration rather than RESULT_OK, which is why onActivityResult only tests for
        // RESULT_CANCELED.
        enableBtIntent.setAction("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
        enableBtIntent.putExtra(
                "android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 200);
        startActivityForResult(enableBtIntent, 2);
    }

    private void initBLE() {

        // The toast for a missing BLE feature does not return, so the adapter check below still
        // runs.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持", Toast.LENGTH_SHORT).show();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                turnOnBluetooth();
            } else {

                if (MyBluetoooth.isConnected) {
                    textView_State.setText("状态：设备已连接");
                    btn_start.setText("点击断开连接");
                    // When a device is already connected, this broadcast reaches the receiver
                    // registered in init, which refreshes the labels and shows the disconnect
                    // toast.
                    sendBroadcast(new Intent("disconnect"));
                } else {
                    btn_start.setText("开始测量");
                    textView_State.setText("状态：设备未连接");
                    // 跳转到蓝牙连接设备列表
                    Intent i = new Intent(this, ConnectActivity.class);
                    i.putExtra("device", 3);
                    // Device type 3 is passed to the connection list, and its result returns under
                    // request code 256.
                    startActivityForResult(i, 256);
                }

            }
        }
    }

    // 蓝牙开启及设备连接界面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (resultCode != RESULT_CANCELED) {
                // Enabling is requested again here, after the discoverable dialog was accepted.
                mBluetoothAdapter.enable();
                Toast.makeText(this.getApplicationContext(), "蓝牙已经开启", Toast.LENGTH_SHORT).show();

                if (MyBluetoooth.isConnected) {
                    textView_State.setText("状态：设备已连接");
                    btn_start.setText("点击断开连接");
                    sendBroadcast(new Intent("disconnect"));
                } else {
                    btn_start.setText("开始测量");
                    textView_State.setText("状态：设备未连接");
                    // 跳转到蓝牙连接设备列表
                    Intent i = new Intent(this, ConnectActivity.class);
                    i.putExtra("device", 3);
                    startActivityForResult(i, 256);
                }

            } else {
                Toast.makeText(this.getApplicationContext(), "蓝牙被拒绝开启，无法测量", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 256) {
            // The handler is handed to StaticReceive whatever the result code, so the device data
            // can reach this screen after the connection list closes.
            StaticReceive.setmHandler(mHandler);
        }

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_start:
                initBLE();
                break;
            case R.id.top_left_img:
                finish();
                break;

            case R.id.btn_save:

                    // Save only has an effect when a feature model was found in onCreate.
                    SaveDate();
                break;
        }

    }

    private void SaveDate() {

        // Without a feature model, nothing is sent and the activity stays open.
        if (mFeatureInfoModel != null) {
            JSONArray newArray = new JSONArray();
            try {
                JSONObject retJSONObj = new JSONObject();
                // putOpt skips a null value, so Data1 is left out when no mode-2 result has
                // arrived.
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                retJSONObj.putOpt("Data", nHR);
                retJSONObj.putOpt("Data1", resultText);
                data_int = StaticReceive.data_int;
                retJSONObj.putOpt("Data2", data_int);//实时数据

                // The array holds the object's JSON text as a string, not the JSONObject itself.
                newArray.put(retJSONObj.toString());
                Log.d(TAG, "SaveDate: "+retJSONObj.toString());

                MyApplication.execCallback(
                        mFeatureInfoModel.getpWebview(),
                        mFeatureInfoModel.getCallBackID(), newArray,
                        MyApplication.OK, false);
                // The screen closes only after the callback has been sent; a JSONException is
                // logged and the screen stays open.
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
