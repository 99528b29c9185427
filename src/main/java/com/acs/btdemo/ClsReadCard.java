/*
 * Wraps a BluetoothReader. init stores the Activity and connects, and a successful connect reads a
 * card at once. Each later ReadCard reads only while the flag set by ConnectDev is true. Every
 * outcome goes through showMessage, which logs it and also forwards it when a listener is set.
 * SetOnListener must come before init for the listener to hear the first connect and read.
 */
package com.acs.btdemo;

import android.app.Activity;
import android.util.Log;

import com.acs.bluetooth.BluetoothReader;

/**
 * The Bluetooth card reader: init connects and reads the card on it at once; ReadCard reads again.
 * Every step is told to OnStatueChange, a card's data to OnReadData.
 */
public class ClsReadCard {

	/**
	 * This is an inner class, not a static one, so an implementation needs an enclosing reader,
	 * e.g. reader.new OnListener() {...}.
	 */
	public abstract class OnListener {
		public abstract void OnStatueChange(ClsReadCard reader, String StatueMsg);
		public abstract void OnReadData(ClsReadCard reader, String Data);
	}

	Activity activity;
	private final BluetoothReader mReader = new BluetoothReader();
	private boolean b_connect_flag = false;		// 连接标识

	OnListener mOnListener;

	public boolean init(Activity mActivity)
	{
		activity = mActivity;
		ConnectDev();
		return true;
	}

	public void SetOnListener(OnListener mmOnListener)
	{
		mOnListener = mmOnListener;
	}

	public void ConnectDev()
	{
		// The result of connect gates every later ReadCard; a failed connect keeps it false until
		// ConnectDev runs again.
		b_connect_flag = mReader.connect();
		if (b_connect_flag) {
			showMessage("连接读卡器成功");
			ReadCard();
		} else {
			showMessage("连接读卡器失败");
		}
	}

	public void ReadCard()
	{
		if (!b_connect_flag) {
			showMessage("读卡器未连接");
			return;
		}
		String data = mReader.readCard();
		if (data == null) {
			showMessage("未检测到卡片，请刷卡");
			return;
		}
		showMessage("读卡成功");
		// The status message goes out first, so a listener sees 读卡成功 before OnReadData.
		if (mOnListener != null)
			mOnListener.OnReadData(this, data);
	}

	//显示信息
	public void showMessage(String message)
	{
		if (mOnListener != null)
			mOnListener.OnStatueChange(this, message);

		Log.d("ClsReadCard", message);
	}
}
