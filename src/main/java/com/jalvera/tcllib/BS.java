/*
 * Starts a Bluetooth device search with a 30-second deadline. startMeasure launches the timer
 * thread, registers a BR receiver that holds it, then keeps asking the adapter to start discovery.
 * If BR sees a bond, it interrupts the timer; otherwise the timer cancels discovery and posts
 * NO_FOUND_ECG. unRegSpp unregisters the receiver and stops the timer.
 */
package com.jalvera.tcllib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

public class BS {
    /**
     * Static, so every BS instance and its ClockThread post to the handler given to the most
     * recent constructor.
     */
    private static Handler handler;
    private BR receiver;
    private ClockThread clockThread;
    private Context context;
    private BluetoothAdapter adapter;

    public BS(Context context, Handler handler, BluetoothAdapter adapter) {
        BS.handler = handler;
        this.context = context;
        this.adapter = adapter;
    }

    public void startMeasure() {
        // The timer starts before the receiver is built because BR is given this thread to
        // interrupt once a device bonds.
        clockThread = new ClockThread();
        clockThread.start();
        this.receiver = new BR(this.context, handler, this.adapter, clockThread);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(Const.PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.getApplicationContext().registerReceiver(this.receiver, filter);
        if (this.adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
        }

        // Retries every 100 ms on the calling thread until discovery starts or the timer thread
        // has finished, so this call can block for about 30 seconds.
        while (!this.adapter.startDiscovery() && clockThread.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegSpp() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, such as on a second call; that case is only printed.
            context.getApplicationContext().unregisterReceiver(this.receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (clockThread != null) {
            if (clockThread.isAlive()) {
                clockThread.interrupt();
            }
        }

    }

    private class ClockThread extends Thread {
        private ClockThread() {
        }

        public void run() {
            try {
                Thread.sleep(30000L);


                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }


                Message message = handler.obtainMessage();
                message.what = Const.MESSAGE_STATE_CHANGE;
                message.arg1 = Const.NO_FOUND_ECG;
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
