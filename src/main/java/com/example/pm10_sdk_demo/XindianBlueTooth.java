/*
 * Enables Bluetooth, searches for devices, and connects to the first discovered device whose name
 * contains "PM10", using the chat service and MtBuf parser held in static fields of Pm10Xd. Parser
 * callbacks report connection and each finished record (serialized with Gson) to
 * Pm10Xd.mOnListener, then close the activity. Log and disconnect texts from the service and
 * parser are posted to MyHandler, which writes them into the status view. doIng marks a search or
 * connect attempt in progress: SearchDevice sets it, and it is cleared on disconnect or when
 * discovery ends with the service idle.
 */
package com.example.pm10_sdk_demo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valberia.jar.pm10.DeviceData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class XindianBlueTooth extends Activity implements ICallBack {
    static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Static, so it outlives the activity; the only use shown is closing it from the exit button
     * when it is non-null.
     */
    public static BluetoothSocket btSocket;

    ToggleButton tbtnSwitch;
    ImageView btnSearch, btnDis, btnExit;
    ListView lvBTDevices;
    ArrayAdapter<String> adtDevices;
    List<String> lstDevices = new ArrayList<String>();
    HashMap map = new HashMap();
    /**
     * Holds the last PM10 device that a connect was started for.
     */
    BluetoothDevice DeviceBef;
    /**
     * Built in onCreate and passed to the BluetoothChatService constructor in setupChat; onStart
     * runs after onCreate, so it is already set there.
     */
    public CallBack call;
    /**
     * Running prefix for entries added by onEventMainThread; it is never reset, even when
     * lstDevices is cleared.
     */
    private int count = 0;
    /**
     * Reconnect refuses to start a new search while this is true.
     */
    private boolean doIng = false;

    @Override
    protected void onStart() {
        super.onStart();
        // The chat service lives in a static field, so it is created once and reused by later
        // instances of this activity; its listener is this instance's.
        setupChat();
    }

    /**
     * Sets up the chat service and its listener.
     */
    private void setupChat() {
        // Initialize the BluetoothChatService to perform bluetooth connections
        if (Pm10Xd.mChatService == null) Pm10Xd.mChatService = new BluetoothChatService(this, call);
        // The listener is replaced on every onStart, so a reused service reports to the current
        // instance.
        Pm10Xd.mChatService.mOnListener = Pm10Xd.mChatService.new OnListener() {
            @Override
            public void OnLog(String Msg) {
                // Log text goes through MyHandler with what 0, so the TextView is changed on the
                // handler's thread.
                Message message = new Message();
                message.what = 0;
                message.obj = Msg;
                MyHandler.sendMessage(message);
            }

            @Override
            public void OnDisConnect() {
                // Clearing this first lets a later Reconnect start a new search.
                doIng = false;
                try {
                    // Waits three seconds on the calling thread before reporting the disconnect.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 0;
                message.obj = "连接已断开";
                // The outside listener hears of a disconnect only if a connection had been
                // reported, so a failed attempt is not reported as a lost link. The flag and the
                // parser are reset afterwards either way.
                if (Pm10Xd.mOnListener != null && Pm10Xd.isConected) {
                    Pm10Xd.mOnListener.OnDisConnected("连接已断开");
                }
                Pm10Xd.isConected = false;
                Pm10Xd.m_mtbuf.init();
                MyHandler.sendMessage(message);
            }
        };
    }

    /**
     * Uses the pattern yyyy-MM-dd HH:mm:ss in the default locale and time zone; it is shown once,
     * in textView_DataTime, during onCreate.
     */
    public static String getCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    // 启动入口处
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; posted AnyEventType events arrive at
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.xd_main);

        // Publishes this instance through a static field.
        Pm10Xd.mXindianBlueTooth = this;
        ((TextView) findViewById(R.id.textView_DataTime)).setText(getCurrentTime());
        call = new CallBack(Pm10Xd.m_mtbuf, this);
        // Resets the parser before its listener is replaced, so state from an earlier session is
        // discarded.
        Pm10Xd.m_mtbuf.init();
        Pm10Xd.m_mtbuf.mOnListener = Pm10Xd.m_mtbuf.new OnListener() {
            @Override
            public void OnLog(String Msg) {
                Message message = new Message();
                message.what = 0;
                message.obj = Msg;
                MyHandler.sendMessage(message);
            }
            @Override
            public void OnConnected(String Msg, int DataCount) {
                // Once connected, the flag is set, the event is forwarded, and finish() closes the
                // activity; onDestroy then unregisters the receiver and EventBus.
                Pm10Xd.isConected = true;
                if (Pm10Xd.mOnListener != null) {
                    Pm10Xd.mOnListener.OnConnected(Msg, DataCount);
                }
                finish();
            }

            @Override
            public void OnDadaEnd(ArrayList<DeviceData> mDeviceDatas) {
                Message message = new Message();
                message.what = 0;
            }
            @Override
            public void OnOneDadaEnd(DeviceData mDeviceData, int Index) {
                if (Pm10Xd.mOnListener != null)
                {
                    // This readable line is only logged; the listener receives the Gson JSON of
                    // the whole DeviceData together with the same Index.
                    String mAllData = mDeviceData.mYear + "年" + mDeviceData.mMonth + "月" + mDeviceData.mDay + "日" +
                            mDeviceData.mHour + "时" + mDeviceData.mMin + "分" + mDeviceData.mSec + "秒" +
                            "脉率值：" + mDeviceData.hr + "结论值：" +
                            Pm10Xd.m_mtbuf.bytesToHex(mDeviceData.mResult);
                    Log.d("TAG", "测量结果数据: " + mAllData);
                    Log.d("TAG", "测量结论数据: " + Pm10Xd.m_mtbuf.bytesToHex(mDeviceData.mResult));
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(mDeviceData);
                    Pm10Xd.mOnListener.OnOneDadaEnd(json,Index);
                }
            }
        };

        ((TextView) findViewById(R.id.tv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an outside listener the click does nothing and the activity stays open;
                // with one, the JSON array of Pm10Xd.mDeviceDatas is delivered before finishing.
                if (Pm10Xd.mOnListener != null) {
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(Pm10Xd.mDeviceDatas);
                    Pm10Xd.mOnListener.OnDadaEnd(json);
                    finish();
                }
            }
        });

        ((RelativeLayout) findViewById(R.id.save_layer)).setVisibility(View.GONE);

        btnExit = (ImageView) findViewById(R.id.bt_save);

        btnExit.setOnClickListener(new XindianBlueTooth.ClickEvent());

        // 本地化这个适配器模块的句柄
        Pm10Xd.btAdapt = BluetoothAdapter.getDefaultAdapter();
        // Only ACTION_FOUND and ACTION_DISCOVERY_FINISHED lead to action in the receiver; the
        // other actions only have their extras logged.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // 注册接收广播事件
        this.registerReceiver(searchDevices, filter);

        // 打开蓝牙
        SwitchBlooth(true);
        // Blocks for two seconds after enable() to give the adapter time to turn on. SearchDevice
        // rejects only STATE_OFF, so an adapter that is still turning on passes its check.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
        }

        SearchDevice();
    }

    /**
     * Reads little-endian 16-bit pairs, and a trailing odd byte is ignored. Example: {0x34, 0x12}
     * gives 0x1234, and {0xFF, 0xFF} gives -1, because the sign-extended high byte is cut to 16
     * bits by the cast.
     */
    public short[] toShortArray(byte[] src) {
        int count = src.length >> 1;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (short) ((src[i * 2 + 1] << 8) | src[i * 2] & 0xff);
        }
        return dest;
    }

    // 系统结束事件函数
    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        this.unregisterReceiver(searchDevices);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted AnyEventType. The text gets the
     * running count as a prefix, e.g. the third event with message "X" adds "3X".
     */
    public void onEventMainThread(AnyEventType event) {
        count++;
        lstDevices.add(count + event.getMsg());
        adtDevices = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, lstDevices);
        adtDevices.notifyDataSetChanged();
    }

    // 蓝牙广播监听触发
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A search that ended without connecting may be tried again.
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A connect still in progress keeps doIng set, because only an idle service
                // (STATE_NONE) clears it.
                if (Pm10Xd.mChatService.getState() == BluetoothChatService.STATE_NONE) doIng = false;
                return;
            }
            //获取广播Bundle
            Bundle b = intent.getExtras();
            //获取Bundle内的key值
            Object[] lstName = b.keySet().toArray();
            // 循环输出所有key值的value值
            for (int i = 0; i < lstName.length; i++) {
                // Logs every extra of any other action, including adapter state and bond changes.
                String keyName = lstName[i].toString();
                Log.e(keyName, String.valueOf(b.get(keyName)));
            }

            // 发现设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                ((TextView) findViewById(R.id.textView_State)).setText("状态：正在搜索设备");
                // 从intent中获取设备
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);


                // Devices whose name is not yet known are skipped; the match is a case-sensitive
                // substring test for "PM10".
                if (device.getName() != null) {
                    if (device.getName().contains("PM10")) {
                        // Discovery is cancelled and the service restarted before connect, with a
                        // two-second pause on the receiver's thread between stop and start.
                        Pm10Xd.m_mtbuf.init();
                        Pm10Xd.btAdapt.cancelDiscovery();
                        if (Pm10Xd.mChatService != null)
                            Pm10Xd.mChatService.stop();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Pm10Xd.mChatService.start();
                        Pm10Xd.mChatService.connect(device);
                        DeviceBef = device;
                        ((TextView) findViewById(R.id.textView_State)).setText("状态：PM10设备正在准备连接...");

                    }
                }


            }
        }
    };

    // 蓝牙控制按钮事件
    class ClickEvent implements View.OnClickListener {

        public void onClick(View v) {

            // 搜索按钮
            if (v == btnSearch) {
                // Searching needs the adapter on; when it is off, a toast is shown and nothing
                // else happens.
                if (Pm10Xd.btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
                    Toast.makeText(XindianBlueTooth.this, "请先打开蓝牙",
                            1000).show();
                    return;
                }
                XindianBlueTooth.this.setTitle("本机蓝牙地址：" + Pm10Xd.btAdapt.getAddress());

                lstDevices.clear();
                Pm10Xd.btAdapt.startDiscovery();

                btnSearch.setEnabled(false);
            }
            // 打开/关闭蓝牙按钮
            else if (v == tbtnSwitch) {
                if (!tbtnSwitch.isChecked()) {
                    Pm10Xd.btAdapt.enable();
                } else if (tbtnSwitch.isChecked()) {
                    Pm10Xd.btAdapt.disable();
                }
            }
            // 让本机蓝牙可被搜索发现
            else if (v == btnDis) {
                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                discoverableIntent.putExtra(
                        BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                startActivity(discoverableIntent);
            }
            else if (v == btnExit) {
                // Closes the static socket if one exists; an IOException is only printed, and the
                // activity closes in both cases.
                try {
                    if (btSocket != null)
                        btSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }

        }

    }


    // 打开/关闭蓝牙模块
    public void SwitchBlooth(boolean Open) {
        // Both calls only request the change; the adapter state changes afterwards.
        if (Open)
            Pm10Xd.btAdapt.enable();
        else
            Pm10Xd.btAdapt.disable();
    }

    /**
     * Resets the parser and hides the save layer even when the adapter is off. doIng is set only
     * when discovery is actually started.
     */
    public void SearchDevice() {
        Pm10Xd.m_mtbuf.init();
        ((RelativeLayout) findViewById(R.id.save_layer)).setVisibility(View.GONE);

        if (Pm10Xd.btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
            Toast.makeText(XindianBlueTooth.this, "请先打开蓝牙", 1000).show();
            return;
        }
        doIng = true;
        lstDevices.clear();
        Pm10Xd.btAdapt.startDiscovery();
        ((TextView) findViewById(R.id.textView_State)).setText("状态：正在搜索设备");
    }

    public void Reconnect() {
        // Refuses while a search or connect attempt is still marked as in progress.
        if (doIng) {
            Toast.makeText(XindianBlueTooth.this, "正在尝试连接，请稍候再试!", 1000).show();
            return;
        }
        SearchDevice();
    }

    /**
     * Takes a View so it has the form of a layout click handler; the view is ignored.
     */
    public void JSSJ(View view) {
        Reconnect();
    }

    // 接收到数据的时候返回未知数据
    @Override
    public void call() {
        // Logs each value of the static MtBuf.m_buf as hex of its low byte, e.g. 0x1A5 is logged
        // as "a5".
        for (Integer ch : MtBuf.m_buf)
            Log.i("............", Integer.toHexString(ch & 0xFF));
    }

    public int[] m_buf = new int[0];


    /**
     * Created while the activity is constructed, on the main thread, so handleMessage runs there;
     * only what 0 is handled, and its text is shown after a status prefix.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String Msg = (String) msg.obj;
                ((TextView) findViewById(R.id.textView_State)).setText("状态：" + Msg);
            }
        }
    };

}
