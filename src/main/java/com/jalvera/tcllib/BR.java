/*
 * Handles Bluetooth broadcasts during a device search. When discovery finds a device whose name is
 * one of three fixed names, it stops discovery and starts bonding. It answers that device's
 * pairing request with a fixed PIN and a confirmation. Once the device is bonded, it interrupts
 * the caller's timer thread and posts the device address to the handler. The device field is
 * overwritten by each found or bond-state event, so notifyBonded reports whichever device arrived
 * last.
 */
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
    /**
     * Address of the device this receiver asked to bond with; pairing requests for any other
     * address are ignored.
     */
    private String bondingAddress;

    public BR(Context context, Handler handler, BluetoothAdapter adapter, Thread timerThread) {
        this.context = context;
        this.handler = handler;
        this.adapter = adapter;
        this.timerThread = timerThread;
    }


    private void notifyBonded() {
        try {
            // Interrupting the timer ends its wait early; with BS's ClockThread this means no
            // not-found message is sent.
            this.timerThread.interrupt();
            // Posts MESSAGE_STATE_CHANGE with arg1 1 and arg2 -1, carrying the bonded device's
            // address under the key "address".
            Message message = this.handler.obtainMessage(Const.MESSAGE_STATE_CHANGE, 1, -1);
            Bundle bundle = new Bundle();
            bundle.putString("address", this.device.getAddress());
            message.setData(bundle);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("BR", "收到广播：" + action);

        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

        }

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            this.device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = this.device.getName();
            Log.i("BR", "发现当前周围的蓝牙设备... name=" + name + "... address=" + this.device.getAddress());
            // Names are compared ignoring case, and devices that report no name are skipped.
            if ((name != null) && ((name.equalsIgnoreCase("BDKECG")) || (name.equalsIgnoreCase("BDKECG3")) || (name.equalsIgnoreCase("TSExd101")))) {
                opreateFound();
            }
        }

        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            this.device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = this.device.getName();
            String address = this.device.getAddress();
            int state = this.device.getBondState();
            Log.i("BR", "name=" + name + "... blzaddress=" + address + "... state:" + state);
            // Only the BOND_BONDED state is acted on; other bond transitions are just logged.
            if (BluetoothDevice.BOND_BONDED == state) {
                notifyBonded();
            }
        }

        if (Const.PAIRING_REQUEST.equals(action)) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Returns early unless the request is for the address that opreateFound itself started
            // bonding.
            if (bluetoothDevice == null || this.bondingAddress == null
                    || !this.bondingAddress.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                return;
            }
            try {
                // The PIN is set before createBond, and the pairing confirmation is sent
                // afterwards through reflection; the first failure is printed and the remaining
                // steps are skipped.
                CU.setPin(bluetoothDevice.getClass(), bluetoothDevice, "1234");
                CU.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                Method method;
                Class<?> deviceTempClass = bluetoothDevice.getClass();
                String methodName = "setPairingConfirmation";
                Class[] methodParameterTypes = new Class[1];
                methodParameterTypes[0] = boolean.class;
                method = deviceTempClass.getMethod(methodName, methodParameterTypes);  //反射得到方法
                Object[] args = new Object[1];
                args[0] = Boolean.valueOf(true);
                method.invoke(bluetoothDevice, args); //调用方法
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void opreateFound() {
        // Any running scan is cancelled so it does not continue alongside bonding.
        if (this.adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
        }

        int state = device.getBondState();

        // An unbonded device gets a reflective createBond, and its address is recorded for the
        // pairing handler; an already bonded device is reported at once; a device still in
        // BOND_BONDING gets neither.
        if (state == BluetoothDevice.BOND_NONE) {
            try {
                this.bondingAddress = this.device.getAddress();
                Method method = BluetoothDevice.class.getMethod("createBond");
                method.invoke(this.device);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (state == BluetoothDevice.BOND_BONDED) {
            notifyBonded();
        }
    }

}
