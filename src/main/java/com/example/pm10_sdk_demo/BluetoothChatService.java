/*
 * Runs the PM10 link on two threads. connect cancels any old threads and starts a ConnectThread;
 * its socket connect hands over to connected, which starts a ConnectedThread and sends the first
 * command. The ConnectedThread passes each read chunk and the output stream to the CallBack until
 * a read or the callback fails. mState and both thread fields are shared with these threads and
 * change only under the object lock. connectionLost compares the reporting thread with the current
 * ones, so only a live link reports.
 */
package com.example.pm10_sdk_demo;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.valberia.jar.pm10.DeviceCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The SPP link to the PM10: connects as a client on XindianBlueTooth.SPP_UUID, sends the first
 * command (SET_TIME, whose reply starts MtBuf's exchange), then reads the device's bytes and hands
 * them to the CallBack. Status goes to mOnListener.OnLog, a dropped link to OnDisConnect.
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final CallBack mCallBack;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState = STATE_NONE;

    public OnListener mOnListener;

    /**
     * The context is not kept; only the callback is stored.
     */
    public BluetoothChatService(Context context, CallBack callBack) {
        mCallBack = callBack;
    }

    public synchronized int getState() {
        return mState;
    }

    private void log(String msg) {
        Log.i(TAG, msg);
        if (mOnListener != null) mOnListener.OnLog(msg);
    }

    /**
     * Makes the service ready for a new connection: any earlier link is dropped.
     */
    public synchronized void start() {
        cancelThreads();
        mState = STATE_NONE;
    }

    public synchronized void connect(BluetoothDevice device) {
        // Closing the old sockets makes their threads fail and call connectionLost, which stays
        // quiet because they are no longer current.
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        mState = STATE_CONNECTING;
        log("正在连接 " + device.getName());
    }

    private synchronized void connected(BluetoothSocket socket) throws IOException {
        mConnectThread = null;
        XindianBlueTooth.btSocket = socket;
        mConnectedThread = new ConnectedThread(socket);
        mState = STATE_CONNECTED;
        mConnectedThread.start();
        log("设备已连接");
        // If this write throws, ConnectThread.run closes the shared socket and its own
        // connectionLost is ignored since mConnectThread is already null; the report then comes
        // from the ConnectedThread when its read fails.
        mConnectedThread.mOut.write(DeviceCommand.SET_TIME());
    }

    public synchronized void stop() {
        cancelThreads();
        mState = STATE_NONE;
    }

    /**
     * Runs only under the lock, from start, connect and stop; closing a socket is what ends its
     * thread, as neither thread checks a flag.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private void connectionLost(Thread from) {
        synchronized (this) {
            // Only the current link reports; one closed by stop() or a new connect stays quiet.
            if (from != mConnectedThread && from != mConnectThread) return;
            mConnectThread = null;
            mConnectedThread = null;
            mState = STATE_NONE;
        }
        // The listener is called outside the lock, so a slow OnDisConnect does not hold up other
        // callers of this object.
        if (mOnListener != null) mOnListener.OnDisConnect();
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        private BluetoothSocket mSocket;

        ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        public void run() {
            try {
                // connect blocks this thread until the link is made or fails.
                mSocket = mDevice.createRfcommSocketToServiceRecord(UUID.fromString(XindianBlueTooth.SPP_UUID));
                mSocket.connect();
                connected(mSocket);
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                log("连接失败");
                // Closes the socket on failure; connectionLost then resets the state only if this
                // is still the current attempt.
                cancel();
                connectionLost(this);
            }
        }

        void cancel() {
            try {
                if (mSocket != null) mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private final InputStream mIn;
        /**
         * Package access so that connected can write the first command on it.
         */
        final OutputStream mOut;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            mSocket = socket;
            mIn = socket.getInputStream();
            mOut = socket.getOutputStream();
        }

        public void run() {
            // Packets are 64 bytes; reading at most that much keeps one packet to a chunk.
            byte[] buffer = new byte[DeviceCommand.LENGTH];
            while (true) {
                try {
                    // read returns once any bytes arrive, so n can be below a full packet; only
                    // the first n bytes of buffer are valid for the callback.
                    int n = mIn.read(buffer);
                    // -1 means the remote end closed; throwing sends it down the same path as a
                    // read error.
                    if (n < 0) throw new IOException("end of stream");
                    mCallBack.OnReceive(buffer, n, mOut);
                } catch (Exception e) {
                    Log.e(TAG, "link lost", e);
                    cancel();
                    connectionLost(this);
                    return;
                }
            }
        }

        void cancel() {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    /**
     * Inner so that it is made as mChatService.new OnListener().
     */
    public abstract class OnListener {
        public abstract void OnLog(String msg);
        public abstract void OnDisConnect();
    }
}
