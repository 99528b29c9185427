/*
 * Static entry point that ties one shared MtBuf to Bluetooth and UI state. It holds the buffer, a
 * reference to its pack manager's device-data list, the adapter and activity references, and a
 * connection flag. OpenXdActivity records the calling activity and starts XindianBlueTooth.
 * GetOneData sends a data-info request through m_mtbuf when connected. Otherwise it uses that
 * recorded activity to show a dialog offering to open the Bluetooth screen again.
 */
package com.example.pm10_sdk_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import com.valberia.jar.pm10.DeviceCommand;
import com.valberia.jar.pm10.DeviceData;

import java.util.ArrayList;

public class Pm10Xd {
    /**
     * 功能：蓝牙缓冲区实例
     */
    public static MtBuf m_mtbuf = new MtBuf();
    public static BluetoothChatService mChatService = null;

    /**
     * Captures the list reference once, at class initialisation, so it shares whichever list
     * object the pack manager held then.
     */
    public static ArrayList<DeviceData> mDeviceDatas = m_mtbuf.mPackManager.mDeviceDatas;

    public static BluetoothAdapter btAdapt;
    public static Activity mMainActivity;
    public static XindianBlueTooth mXindianBlueTooth;
    public static OnListener mOnListener;

    /**
     * GetOneData sends a request only while this is true.
     */
    public static boolean isConected = false;  //连接标记

    /**
     * 功能：调用该函数打开蓝牙页面,参数：引用当前activity
     */
    public static void OpenXdActivity(Activity mActivity)
    {
        mMainActivity = mActivity;
        Intent i = new Intent();
        i.setClass(mActivity, XindianBlueTooth.class);
        mActivity.startActivity(i);
    }
    public static void DisConectBluetooth()
    {
        // Requires btAdapt to be assigned first. It switches off the whole adapter.
        btAdapt.disable();
    }

    /**
     * 功能：调用该函数获取波形数据
     */
    public static void GetOneData(int Pindex)
    {
        if(isConected)
        {
            // Stored before sending so MtBuf.write can use it in the -31 GET_DATA request and pass
            // it to OnOneDadaEnd on -1.
            m_mtbuf._receCount = Pindex;
            m_mtbuf.WriteDeviceCommand(DeviceCommand.GET_DATA_INFO(2,Pindex));
        }
        else {

            // With no recorded activity, no dialog can be built, so the call does nothing.
            if(mMainActivity==null)
                return;

            AlertDialog.Builder dialog = new AlertDialog.Builder(mMainActivity);
            dialog.setTitle("系统提示");
            dialog.setMessage("蓝牙设备未连接，请打开设备并开始尝试连接！");
            dialog.setCancelable(false);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The positive button reopens the Bluetooth screen; the negative button only
                    // dismisses the dialog.
                    OpenXdActivity(mMainActivity);

                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();

        }

    }

    /**
     * Separate from MtBuf.OnListener: this one is static, passes strings, and adds OnDisConnected.
     */
    public static abstract  class OnListener{
        public abstract void OnConnected(String msg , int size);
        public abstract void OnOneDadaEnd(String msg,int index);
        public abstract void OnDadaEnd(String msg);
        public abstract void OnDisConnected(String msg);
        public abstract void OnLog(String msg);
    }


}
