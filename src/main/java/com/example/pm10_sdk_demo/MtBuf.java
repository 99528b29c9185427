/*
 * Drives a request/reply exchange with a measuring device over a stream and keeps a shared integer
 * buffer. Each write() call passes raw bytes to DevicePackManager.arrangeMessage. When a packet
 * comes back, its first byte picks a branch. Each branch logs, notifies mOnListener or posts an
 * AnyEventType on EventBus, and writes the next DeviceCommand to the stream. The flags isGET_PARAM
 * and isGET_ONRDATA carry state from one reply to the next. WriteDeviceCommand reuses the stream
 * that write() saved last, so it returns false until write() has got past packet assembly at least
 * once. The static m_buf Vector is drained through Count() and read().
 */
package com.example.pm10_sdk_demo;

import android.os.Environment;
import android.util.Log;

import com.valberia.jar.pm10.DeviceCommand;
import com.valberia.jar.pm10.DeviceData;
import com.valberia.jar.pm10.DevicePackManager;
import com.valberia.jar.pm10.QueryParamInfo;
import com.valberia.jar.pm10.SetParamInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 数据缓存区
 */
public class MtBuf {
	
	private static final String TAG = "MtBuf";
	
	/**
	 * Static, so every MtBuf instance shares this one buffer.
	 */
	public  static Vector<Integer> m_buf = null;
	//接收数据标记
	private boolean isGET_PARAM  = false,
	//获取波形数据标记
					isGET_ONRDATA  = false;
	//十六进制缓存
	private String mAllData = "";

    //数据回调接口
    public OnListener mOnListener;
    //代理类
    public DevicePackManager mPackManager = new DevicePackManager();
    int mSettimeCount = 0;
    /**
     * Case count copied from the pack manager when a -32 packet arrives.
     */
    int mCount = 0;
    //数据标志
    public int _receCount =1;
    int _dataCount = 0;

    //文件生成的路径
    String PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/valberia";
	//写实例
	OutputStream WriteOutputStream;
    //十六进制字符表
	private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Replaces the static m_buf on each construction, so creating a second MtBuf discards whatever
	 * the shared buffer held.
	 */
	MtBuf()
	{
		m_buf = new Vector<Integer>();
	}

    /**
     * Synchronized on this instance, while the buffer it measures is static.
     */
    public synchronized int Count()
    {
        return m_buf.size();
    }

    /**
     * Clearing isGET_PARAM sends the next -14 reply back to the GET_DATA_INFO(0,0) request instead
     * of the SET_TIME resend.
     */
    public void init(){
		isGET_PARAM = false;
		isGET_ONRDATA = false;
	}
	/**
	 * 写命令
	 **/
	public boolean WriteDeviceCommand(byte[] mByte) {
        // The flag is set even when no stream exists and false is returned. Once set, it stops the
        // -14 branch from resending SET_TIME until a -1 packet clears it.
        isGET_ONRDATA = true;
		if(WriteOutputStream != null){
			try {
				WriteOutputStream.write(mByte);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}else{
			return false;
		}

	}
	/**
	 * 数据处理
	 **/
    public synchronized void write(byte[] buffer, int size ,OutputStream pOutputStream) throws Exception {
		byte[] mBytes;
		// If arrangeMessage throws, the call ends before the stream is saved. A null result skips
		// all handling below.
		try { mBytes = mPackManager.arrangeMessage(buffer, size); } catch (Exception e) { return; }
		// Kept so WriteDeviceCommand can send commands between replies.
		WriteOutputStream = pOutputStream;
		if(mBytes != null)//打包成功
		{
			//验证打包结果
			switch (mBytes[0]) {
				case -64:
                    Log.e(TAG, "设备数据删除成功");
					break;
				case -63:
                    Log.e(TAG, "设备数据删除失败");
					break;
				case -14: //对时成功返回
					Log.e(TAG, "对时成功");
					if(mOnListener != null){
						mOnListener.OnLog("对时成功");
					}
					// The sleep runs while this object's lock is held, so Count, read and other
					// write calls wait the full 3 seconds.
					if(isGET_PARAM){
						Thread.sleep(3000);
							if(!isGET_ONRDATA){
								Log.e(TAG, "发送对时指令");
								pOutputStream.write(DeviceCommand.SET_TIME());
							}
					}else{
							// This is the path when no -32 packet has set isGET_PARAM since
							// construction or init().
							pOutputStream.write(DeviceCommand.GET_DATA_INFO(0,0));
					}
					break;
				case -32:
                    // Setting this turns later -14 replies into the SET_TIME resend path.
                    isGET_PARAM  = true;
					//发送对时指令
                    Log.e(TAG, "发送对时指令");
                    pOutputStream.write(DeviceCommand.SET_TIME());
					//病例个数
					 mCount = mPackManager.mCount;
                    Log.e(TAG, "病例信息个数 = " + mCount);
					if(mOnListener != null){
						mOnListener.OnConnected("连接成功",mCount);
					}
					// A count of zero or below counts as "no data" and is also reported on the
					// event bus.
					if(mCount <= 0){
						//无数据
						if(mOnListener != null){
							mOnListener.OnLog("对时成功,设备无数据");
						}
                        EventBus.getDefault().post(new AnyEventType("对时成功\n设备无数据"));
					}
					break;
				case -31:
                //数据存在,读取成功
                    EventBus.getDefault().post(new AnyEventType("对时成功\n设备有数据\n"+mAllData+"\n进行删除数据"));
                    // Copies packet bytes 16 to 21 into mResult of the last DeviceData. This needs
                    // a non-empty mDeviceDatas and a packet of at least 22 bytes, or an exception
                    // is thrown.
                    mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult[0] = mBytes[16];
                    mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult[1] = mBytes[17];
                    mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult[2] = mBytes[18];
                    mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult[3] = mBytes[19];
                    mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult[4] = mBytes[20];
                    mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult[5] = mBytes[21];
                    // Uses the static Pm10Xd.m_mtbuf instance for formatting rather than this one.
                    Log.d("TAG","取波形前测量结论数据: "+ Pm10Xd.m_mtbuf.bytesToHex(mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1).mResult)+
                            "\r\n原始数据pack：" +Pm10Xd.m_mtbuf.bytesToHex(mBytes));
                    //继续发送读取数据指令
                    pOutputStream.write(DeviceCommand.GET_DATA(_receCount));
					break;

				case -1:
                    Log.e(TAG, "当前接收数据百分比 = " + mPackManager.percent);
                    if(mOnListener != null){
                        mOnListener.OnLog("当前接收数据百分比 = " + mPackManager.percent);
                    }
					// Clearing the flag lets the next -14 reply resend SET_TIME. The listener then
					// receives the last DeviceData together with the index stored in _receCount.
					isGET_ONRDATA  = false;
					//发送对时指令
                    Log.e(TAG, "发送对时指令");
					pOutputStream.write(DeviceCommand.SET_TIME());
					if(mOnListener != null){
						mOnListener.OnLog("数据接收完毕");
						mOnListener.OnOneDadaEnd(mPackManager.mDeviceDatas.get(mPackManager.mDeviceDatas.size() - 1),_receCount);
					}
					break;
				case -13:
					QueryParamInfo mQueryOrSetParam = mPackManager.getmQueryOrSetParam();
					// A result of 0 logs the queried settings and answers with SET_PARAM. A result
					// of 1 requests GET_DATA_INFO(1,0). Any other value is ignored.
					int result = mQueryOrSetParam.getQureyReturnOrSetReturn();
                    switch (result){
						case 0:
                            Log.e(TAG, "查询参数信息成功");
							if(mOnListener != null){
								mOnListener.OnLog("查询参数信息成功");
							}
							//查询参数
							getInfo(mQueryOrSetParam);
							//设置参数
                            SetParamInfo mSetParamInfo = new SetParamInfo();
							/*
							 * 描述 - 当前语言
							 * 取值范围 - 0：中文  1：英文
							 */
                            mSetParamInfo.setCurrentLanguage(0);
							/*
							 * 描述 - 波形数据滤波开关
							 * 取值范围 - true：开启滤波  false：关闭滤波
							 */
                            mSetParamInfo.setWaveFilter(true);
							/*
							 * 描述 - 波形数据反走样开关
							 * 取值范围 - true：开启反走样  false：关闭反走样
							 */
                            mSetParamInfo.setAntialias(true);
							/*
							 * 描述 - 当前测量方式
							 * 取值范围 - true：自动测量  false：手动测量
							 */
                            mSetParamInfo.setMeasureMode(true);
							/*
							 * 描述 - 波形保存时长
							 * 取值范围 - SaveTimeChoose
							 */
                            mSetParamInfo.setSaveTime(SetParamInfo.SaveTimeChoose.TIME_10);
							/*
							 * 描述 - 心跳音开关
							 * 取值范围 - true：开启心跳音 false：关闭心跳音
							 */
                            mSetParamInfo.setHeartbeatSound(true);
							/*
							 * 描述 - 屏蔽分析开关
							 * 取值范围 - true：开启屏蔽分析 false：关闭屏蔽分析
							 */
                            mSetParamInfo.setShieldAnalyseSet(false);
                            pOutputStream.write(DeviceCommand.SET_PARAM(mSetParamInfo));
							break;
							case 1://设置参数成功，发送获取数据个数指令
							Log.e(TAG, "设置参数信息发送成功");
							if(mOnListener != null){
								mOnListener.OnLog("设置参数信息发送成功");
							}
								pOutputStream.write(DeviceCommand.GET_DATA_INFO(1,0));
							break;
					}
					break;
				default:
					break;
			}
		}
 
	}

    /**
     * Byte转换为16进制
     */
    public String bytesToHex(byte[] bytes) {
        // Gives three characters per byte: two hex digits and a space. For example, {0x0A, -1}
        // becomes "0A FF ", trailing space included.
        char[] buf = new char[bytes.length * 3];
        int index = 0;
        for(byte b : bytes) {
            int bt;
            // Adding 256 maps -128..-1 onto 128..255, so /16 and %16 stay within 0..15. For
            // example, -1 becomes 255, which gives 'F' and 'F'.
            if(b<0)
            {
                bt =b+256;
            }else
                bt =b;
            buf[index++] = HEX_CHAR[bt / 16];
            buf[index++] = HEX_CHAR[bt % 16];
            buf[index++] = ' ';
        }
        return new String(buf);
    }

	/**
	 * Reads every queried setting into locals and only logs them; no field is changed.
	 */
	private void getInfo(QueryParamInfo pQueryParamInfo) {
		/*
		描述 - 当前语言
		取值范围 - 0：中文  1：英文
		*/
		int mCurrentLanguage = pQueryParamInfo.getCurrentLanguage();
		/*
		描述 - 波形数据滤波开关
		取值范围 - true：开启滤波  false：关闭滤波
		*/
		boolean mWaveFilter = pQueryParamInfo.getWaveFilter();
		/*
		描述 - 波形数据反走样开关
		取值范围 - true：开启反走样  false：关闭反走样
		*/
		boolean mAntialias = pQueryParamInfo.getAntialias();
		/*
		描述 - 当前测量方式
		取值范围 - true：自动测量  false：手动测量
		*/
		boolean mMeasureMode = pQueryParamInfo.getMeasureMode();
		/*
		描述 - 波形保存时长
		取值范围 - SaveTimeChoose
		*/
		QueryParamInfo.SaveTimeChoose mSaveTime = pQueryParamInfo.getSaveTime();
		/*
		描述 - 心跳音开关
		取值范围 - true：开启心跳音 false：关闭心跳音
		*/
		boolean mHeartbeatSound = pQueryParamInfo.getHeartbeatSound();
		/*
		描述 - 屏蔽分析开关
		取值范围 - true：开启屏蔽分析 false：关闭屏蔽分析
		*/
		boolean mShieldAnalyseSet = pQueryParamInfo.getShieldAnalyseSet();
		/*
		描述 - 设备支持的语言
		*/
		byte[] mSupportLanguages = pQueryParamInfo.getSupportLanguages();
                // Supported language codes are logged as signed ints, separated by spaces.
                StringBuilder builder = new StringBuilder();
				for (int i = 0;i < mSupportLanguages.length; i++){
					builder.append((int)mSupportLanguages[i]+" ");
                }

                Log.e(TAG, "当前语言：" + mCurrentLanguage);
                Log.e(TAG, "滤波开关：" + mWaveFilter);
                Log.e(TAG, "反走样：" + mAntialias);
                Log.e(TAG, "测量方式：" + mMeasureMode);
                Log.i(TAG, "保存时长：" + mSaveTime);
                Log.e(TAG, "心跳音开关：" + mHeartbeatSound);
                Log.e(TAG, "屏蔽分析：" + mShieldAnalyseSet);
                Log.e(TAG, "设备支持的语言：" + builder.toString());

        }
	/**
	 * Non-static inner class, so an instance needs an enclosing MtBuf, e.g. m_mtbuf.new
	 * OnListener(){...}.
	 */
	public abstract class OnListener{
		public abstract void OnConnected(String msg , int size);
		public abstract void OnOneDadaEnd(DeviceData msg,int index);
        public abstract void OnDadaEnd(ArrayList<DeviceData> msg);
        public abstract void OnLog(String msg);
	}
 
	/**
	 * 功能: 保存APP运行信息 
	 */
	public void saveAsString(String pContent){
		// Creates the directory tree on first use.
		File file = new File(PATH_BASE); 
		if (!file.exists()) {
			file.mkdirs(); 
		}
		try {   
			// FileOutputStream opens without append, so each call replaces WT_Data.txt in full.
			// Failures are printed and swallowed.
			OutputStreamWriter mWriter = new OutputStreamWriter(new FileOutputStream(file+"/WT_Data.txt"));   
			mWriter.write(pContent);   
		    mWriter.close();   
		} catch (Exception e) {   
		 e.printStackTrace();   
		}
	}


    /**
     * Moves up to buffer.length values from the front of m_buf into buffer and returns how many
     * were moved. With 5 queued and a buffer of 3, it copies and removes 3 and returns 3, leaving
     * 2 queued. With a buffer of 8, it returns 5 and leaves buffer[5..7] untouched.
     */
    public synchronized int read( int [] buffer )
    {
        int i=0;
        int iLen = 0;
        if( buffer.length<=m_buf.size() )          //如果外部缓冲区长度小于赋值缓冲区
        {
            for(i=0;i<buffer.length;i++)
            {
                buffer[i] = m_buf.get(i);
            }
            iLen = buffer.length;
            for( i=0;i<iLen;i++)
            {
                // Each remove(0) shifts every remaining element down by one.
                m_buf.remove(0);
            }

        }
        else if( buffer.length>m_buf.size() )
        {
            for(i=0;i<m_buf.size();i++)
            {
                buffer[i] = m_buf.get(i);
            }
            iLen = m_buf.size();
            for( i=0;i<iLen;i++)
            {
                m_buf.remove(0);
            }
        }

        return iLen;                   //返回赋值长度

    }
}
