/*
 * Routes messages from the Bluetooth measuring and connecting objects to the XDB owner's listener.
 * It reads each message's what value and, for state changes, its arg1, plus string or int extras
 * from the data bundle. handleMessage reads and replaces shared owner fields (adapter, measurer,
 * connector, retryCount, listener), so the owner must be initialised before messages arrive.
 * Connection errors drive a retry: the bonded copy of the failing device is unpaired and a new
 * measurer is started while retryCount stays non-negative.
 */
package com.jalvera.tcllib;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Set;

class MeasureHandler extends Handler
{
    /**
     * The XDB whose fields this handler reads and overwrites; final, so every message acts on the
     * same owner.
     */
    final XDB owner;

    MeasureHandler(XDB owner)
    {
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // messages are handled on that thread.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // 状态消息，具体状态在 arg1 中
            case Const.MESSAGE_STATE_CHANGE:
                // arg1 selects the state; values matching no case are ignored.
                switch (msg.arg1)
                {
                    // 连接远程设备
                    case 1:
                        // A missing or empty address does nothing. Otherwise a new connector
                        // replaces the one in owner.connector, and the error branch below compares
                        // bonded devices against this connector's device.
                        String remoteMac = msg.getData().getString("address");
                        if (!TextUtils.isEmpty(remoteMac))
                        {
                            BluetoothDevice connect_device = owner.adapter.getRemoteDevice(remoteMac);
                            owner.connector = new CO(owner.context, owner.handler);
                            owner.connector.connect(connect_device);
                        }
                        break;
                    case Const.STATE_CONNECTED_FAIL:
                        // unRegSpp runs before any notification; with no listener the failure is
                        // silent.
                        owner.measurer.unRegSpp();
                        if (owner.listener == null)
                            break;
                        owner.listener.onConnectFail();
                        break;
                    case Const.STATE_CONNECTED_LOST:
                        if (owner.listener != null)
                        {
                            owner.listener.onConnectLost();
                        }
                        break;
                    // 连接失败：解除已配对设备后重试，重试次数用完则通报失败
                    case Const.STATE_CONNECTED_ERROR:
                        owner.measurer.unRegSpp();
                        // Worked numbers: retryCount starts at 1 in XDB, so the first error leaves
                        // 0 and retries, and a second leaves -1 and falls through to
                        // onConnectFail; this handler never resets the counter.
                        owner.retryCount--;
                        if (owner.retryCount >= 0)
                        {
                            Set<BluetoothDevice> bondedDevices = owner.adapter.getBondedDevices();
                            if (bondedDevices.size() > 0)
                            {
                                for (BluetoothDevice device : bondedDevices)
                                {
                                    // Only the device that failed to connect is unpaired.
                                    if (!device.equals(owner.connector.device))
                                        continue;
                                    try
                                    {
                                        // removeBond is reached through reflection. A failure is
                                        // logged.
                                        device.getClass().getMethod("removeBond").invoke(device);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The retry builds a fresh measurer bound to the same handler, since
                            // the old one was unregistered above.
                            owner.measurer = new BS(owner.context, owner.handler, owner.adapter);
                            owner.measurer.startMeasure();
                            // This break skips the failure report, so onConnectFail is reached
                            // only once the retries are used up.
                            break;
                        }
                        if (owner.listener != null)
                        {
                            owner.listener.onConnectFail();
                        }
                        break;
                    case Const.NO_FOUND_ECG:
                        owner.measurer.unRegSpp();
                        if (owner.listener != null)
                        {
                            owner.listener.onNoFindEcg();
                        }
                        break;
                }
                break;
            case Const.MESSAGE_DEVICE_MAC:
                // Each message type reads its own bundle key; a missing key gives null, which is
                // passed on as is.
                String mac = msg.getData().getString("device_mac");
                if (owner.listener != null)
                {
                    owner.listener.onGetMac(mac);
                }
                break;
            case Const.MESSAGE_CH:
                String chuanhao = msg.getData().getString("device_chuanhao");
                if (owner.listener != null)
                {
                    owner.listener.onGetCH(chuanhao);
                }
                break;
            case Const.MESSAGE_ECG_DATA:
                //此时需要销毁蓝牙
                owner.measurer.unRegSpp();
                // The string under "device_ecg" is handed to onDataReceive as a path, after the
                // measurer has been unregistered.
                String ecgPath = msg.getData().getString("device_ecg");
                if (owner.listener != null)
                {
                    owner.listener.onDataReceive(ecgPath);
                }
                break;
            case 10119:
                // Code 10119 carries an int under "progress"; a missing key reads as 0, the getInt
                // default.
                int progress = msg.getData().getInt("progress");
                if (owner.listener != null)
                {
                    owner.listener.onDataReceiveProcess(progress);
                }
                break;
            case 10112:
                // Codes 10112 and 10111 carry no data and only fire their callbacks; like every
                // branch here, they do nothing when listener is null.
                if (owner.listener != null)
                {
                    owner.listener.onMeasureComplete();
                }
                break;
            case 10111:
                if (owner.listener != null)
                {
                    owner.listener.onEmptyData();
                }
                break;
            default:
                break;
        }

    }

}
