/*
 * Entry point holding one lazily created instance, the Bluetooth adapter, the application context,
 * the listener and the current measuring and connecting objects. MeasureHandler reads and replaces
 * these fields as messages arrive. init must run before startMeasure, because adapter is only
 * fetched there; without it, startMeasure reports onUnSupportBlue. startMeasure stores the
 * listener, enables Bluetooth when it is off, reports onStartMeasure and starts a new measurer
 * posting to handler, while cancel tears down the current pair.
 */
package com.jalvera.tcllib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

public class XDB
{
    private static XDB instance;

    /** 获取单例 **/
    public static XDB getInstance()
    {
        if (null == instance)
        {
            instance = new XDB();
        }
        return instance;
    }

    BluetoothAdapter adapter;
    Context context;

    BS measurer = null;
    //测量结果的回调接口
    OnXDBMeasureListener listener;
    /**
     * MeasureHandler replaces this on each connect request. cancel stops it and clears it to null,
     * while measurer is only unregistered and kept.
     */
    CO connector = null;
    /**重新连接次数**/
    int retryCount = 1;

    /**取消扫描，连接等**/
    public void cancel()
    {
        if (measurer != null)
        {
            measurer.unRegSpp();
        }
        if (connector != null)
        {
            connector.stop();
            connector = null;
        }
    }

    /** 停止蓝牙设备 **/
    public void disableBlue()
    {
        if (adapter != null && adapter.isEnabled())
        {
            adapter.disable();
        }
    }

    /** 初始化方法 **/
    public void init(Context context)
    {
        // Keeps the application context, so the singleton holds no shorter-lived context. The
        // adapter is looked up once, and getDefaultAdapter returns null on devices without
        // Bluetooth.
        this.context = context.getApplicationContext();
        if (null == adapter)
        {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * Created along with the instance, so the handler binds to the looper of the thread that first
     * calls getInstance.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MeasureHandler(this);

    /** 开始测量方法，测量结果的回调接口传入，由其将调用过程通报给开发者 ，该方法将启动蓝牙测量端**/
    public void startMeasure(OnXDBMeasureListener listener)
    {
        this.listener = listener;
        if (null == adapter)
        {
            if (null != this.listener)
            {
                this.listener.onUnSupportBlue();
            }
            return;
        }
        else
        {
            //判断蓝牙设备状态
            if (!adapter.isEnabled())
            {
                // enable() returns before the radio is on, so measuring starts without waiting for
                // it.
                adapter.enable();
                adapter.cancelDiscovery();
            }
        }
        if (null != this.listener)
        {
            this.listener.onStartMeasure();
        }
        // Each call replaces measurer with a new one bound to handler, so its messages reach
        // MeasureHandler.
        measurer = new BS(context, handler, adapter);
        measurer.startMeasure();
    }

    public interface OnXDBMeasureListener
    {
        /**开始测量**/
        public void onStartMeasure();

        /**测量结束**/
        public void onMeasureComplete();

        /**设备不支持蓝牙**/
        public void onUnSupportBlue();

        /**获取mac**/
        public void onGetMac(String mac);

        /**获取传号**/
        public void onGetCH(String ch);

        /**数据回传**/
        public void onDataReceive(String path);

        /**空数据**/
        public void onEmptyData();

        /**数据接收时的进度**/
        public void onDataReceiveProcess(int progress);

        /**未找到心电设备**/
        public void onNoFindEcg();

        /**连接失败**/
        public void onConnectFail();

        /**连接断开**/
        public void onConnectLost();
    }

}
