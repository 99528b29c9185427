package com.jalvera.tcllib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;

public class BR extends BroadcastReceiver {
    private BluetoothDevice device;
    private Context context;
    private Handler handler;
    private Thread timerThread;
    private BluetoothAdapter adapter;
    private String bondingAddress;

    public BR(Context context, Handler handler, BluetoothAdapter adapter, Thread timerThread) {
        this.context = context;
        this.handler = handler;
        this.adapter = adapter;
        this.timerThread = timerThread;
    }


    private void notifyBonded() {
        try {
            this.timerThread.interrupt();
            Message paramString = this.handler.obtainMessage(1000, 1, -1);
            Bundle bundle = new Bundle();
            bundle.putString("address", this.device.getAddress());
            paramString.setData(bundle);
            paramString.sendToTarget();
        } catch (Exception paramString) {
            paramString.printStackTrace();
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("BR", "收到广播：" + action);

        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

        }

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            this.device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String str = this.device.getName();
            Log.i("BR", "发现当前周围的蓝牙设备... name=" + str + "... address=" + this.device.getAddress());
            if ((str != null) && ((str.equalsIgnoreCase("BDKECG")) || (str.equalsIgnoreCase("BDKECG3")) || (str.equalsIgnoreCase("TSExd101")))) {
                opreateFound();
            }
        }

        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            this.device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String str1 = this.device.getName();
            String str2 = this.device.getAddress();
            int i = this.device.getBondState();
            Log.i("BR", "name=" + str1 + "... blzaddress=" + str2 + "... state:" + i);
            if (12 == i) {
                notifyBonded();
            }
        }

        if (Const.PAIRING_REQUEST.equals(action)) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice == null || this.bondingAddress == null
                    || !this.bondingAddress.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                return;
            }
            try {
                CU.setPin(bluetoothDevice.getClass(), bluetoothDevice, "1234");
                CU.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                Method localMethod;
                Class<?> deviceTempClass = bluetoothDevice.getClass();
                String methodName = "setPairingConfirmation";
                Class[] methodParameterTypes = new Class[1];
                methodParameterTypes[0] = boolean.class;
                localMethod = deviceTempClass.getMethod(methodName, methodParameterTypes);  //反射得到方法
                Object[] args = new Object[1];
                args[0] = Boolean.valueOf(true);
                localMethod.invoke(bluetoothDevice, args); //调用方法
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void opreateFound() {
        if (this.adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
        }

        int state = device.getBondState();

        if (state == BluetoothDevice.BOND_NONE) {
            try {
                this.bondingAddress = this.device.getAddress();
                Method localMethod = BluetoothDevice.class.getMethod("createBond");
                localMethod.invoke(this.device);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (state == BluetoothDevice.BOND_BONDED) {
            notifyBonded();
        }
    }

}
