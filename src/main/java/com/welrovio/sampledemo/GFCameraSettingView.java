/*
 * Activity that reads and changes the settings of one connected camera. onCreate finds the camera
 * and device record in the shared ClsCamera5d lists by the uuid and uid extras, registers itself
 * as the camera's IO-control listener, wires seven buttons to request senders and then sends a
 * batch of read requests. Each reply arrives in receiveIOCtrlData, is packed into a Message keyed
 * by its reply type and posted to the Handler, which decodes the payload on the main thread and
 * either appends text to the info box or shows a toast. The WiFi list decoded from one reply is
 * kept in a static list that the WiFi dialog later reads.
 */
package com.welrovio.sampledemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;

public class GFCameraSettingView extends Activity implements IRegisterIOTCListener {

	/**
	 * Set once in onCreate from the shared ClsCamera5d lists; mDevice supplies the channel index
	 * and the stored password used in outgoing requests.
	 */
	private GFDeviceInfo mDevice = null;
	private GFCamera mCamera = null;

	private Button mBtnFormatSD;			//格式化SD卡
	private Button mBtnSetEnvmode;			//设置环境模式
	private Button mBtnSetMotion;			//设置移动侦测
	private Button mBtnSetRecordM;			//设置录像模式
	private Button mBtnSetDvsPwd;			//设置设备密码
	private Button mBtnSetDvsWiFi;			//设置设备无线网络
	private Button mBtnSetVideoQulity;		//设置视频质量

	/**
	 * Each decoded reading is appended as a new line to the existing text, and nothing here clears
	 * it, so readings from repeated requests pile up.
	 */
	private EditText mGetDvsParamInfo;		//显示获取的设备信息

	/**
	 * Static, so it outlives this activity instance and is shared by every instance. It is
	 * replaced only when a WiFi list reply with at least one entry arrives, and the WiFi dialog
	 * builds its spinner from it.
	 */
	private static List<SWifiAp> m_wifiList = new ArrayList<SWifiAp>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The payload is the byte array that receiveIOCtrlData stored under "data", and
			// msg.what is the reply type that the switch below dispatches on; unmatched types fall
			// to default and are dropped.
			Bundle b = msg.getData();
			byte[] data = b.getByteArray("data");

			switch (msg.what) {
			case 897:
							//格式化SD卡成功响应
				Toast.makeText(GFCameraSettingView.this, "格式化SD完成", Toast.LENGTH_SHORT).show();
				break;
			case 787: 
							//获取设备录像状态成功响应（返回录像状态值）
				String strGetInfo = "";
				// The mode is a little-endian int at bytes 4 to 7, and the first four bytes are
				// not read; a value outside 0 to 2 appends an empty line.
				int recordType = Packet.byteArrayToInt_Little(data, 4);
				if (recordType == 0) 
					strGetInfo = "录像模式: Off（关闭）";
				else if (recordType == 1) 
					strGetInfo = "录像模式: Full Time（全天录像）";
				else if (recordType == 2) 
					strGetInfo = "录像模式: Alarm（报警录像）";
				else 
					strGetInfo = "";
				Log.e("admindemo", strGetInfo);
				mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\n" + strGetInfo);
				break;
			case 785: 
							//设置设备录像模式成功响应
				Toast.makeText(GFCameraSettingView.this, "设备录像模式修改完成", Toast.LENGTH_SHORT).show();
				break;
			case 819: 
							//设置设备密码成功响应
				Toast.makeText(GFCameraSettingView.this, "设备密码修改完成", Toast.LENGTH_SHORT).show();
				break;
			case 833: 
							//获取设备周围Wifi信息成功响应（返回Wifi名称和状态）
				int cnt = Packet.byteArrayToInt_Little(data, 0);
				int mSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				// A reply with no entries or shorter than 40 bytes is ignored, which leaves the
				// previous list in place.
				if (cnt > 0 && data.length >= 40) {
					int pos = 4;
					boolean bFlagConnect = false;
					m_wifiList.clear();
					for (int i = 0; i < cnt; i++) {
						// Entry i uses 36 bytes (32 of SSID plus mode, enctype, signal and
						// status), so it needs i*mSize+40 bytes of payload; when the count claims
						// more entries than the data holds, the loop stops at the last complete
						// one.
						if (i * mSize + pos + 36 > data.length)
							break;
						// The SSID is copied as a raw 32-byte field, and getString later cuts it
						// at the first zero byte.
						byte[] ssid = new byte[32];
						System.arraycopy(data, i * mSize + pos, ssid, 0, ssid.length);
						byte mode = data[i * mSize + pos + 32];
						byte enctype = data[i * mSize + pos + 33];
						byte signal = data[i * mSize + pos + 34];
						byte status = data[i * mSize + pos + 35];
						
						m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
						// A status of 1 marks the AP the camera is joined to; if no entry has it,
						// a single not-connected line is appended after the loop.
						if (status == 1) {
							bFlagConnect = true;
        	    			Log.e("admindemo", "已经连接WiFi: " + getString(ssid));
        	    			mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\nWiFi已经连接: " + getString(ssid)); 
						}
						Log.e("admindemo", getString(ssid));
						mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\nWiFiList:" + getString(ssid)); 
					}
					if (!bFlagConnect) {
						mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\nWiFi未连接（未配置wifi参数）"); 
					}
				}
				break;
			case 835: 
							//设置设备无线网络参数成功响应
				Toast.makeText(GFCameraSettingView.this, "WiFi参数完成", Toast.LENGTH_SHORT).show();
				break;
			case 867: 
							//获取设备环境模式成功响应（返回环境模式：50Hz，60Hz）
				int envMode = data[4];
				if (envMode == 0) {
    	    			Log.e("admindemo", "环境模式: 50Hz");
    	    			mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\n环境模式: 50Hz"); 
				}
				else if (envMode == 1) {
        	    		Log.e("admindemo", "环境模式: 60Hz");
        	    		mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\n环境模式: 60Hz"); 
				}
				break;
			case 865:
							//设备设置环境模式成功响应
				Toast.makeText(GFCameraSettingView.this, "设备环境模式修改完成", Toast.LENGTH_SHORT).show();
				break;
			case 801: 
							//设备设置视频质量成功响应
				Toast.makeText(GFCameraSettingView.this, "设备视频质量修改完成", Toast.LENGTH_SHORT).show();
				break;
			case 807: 
							//获取移动侦测参数成功响应
				int sensitivity = Packet.byteArrayToInt_Little(data, 4);
				String str = "";
    	    			if(sensitivity == 0)
					str = "Off";
				else if(sensitivity > 0 && sensitivity <= 25)
					str = "Low";
    	    			else if(sensitivity > 25 && sensitivity <= 50)
					str = "Medium";
    	    			else if(sensitivity > 50 && sensitivity <= 75)
					str = "High";
    	    			else if(sensitivity == 100)
					str = "Max";
    	    			else if(sensitivity == -1)
					str = "";
    	    			else
					str = "";
        	    		Log.e("admindemo", "移动侦测: " + str);
        	    		mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\n移动侦测: " + str); 
				break;
			case 805: 
							//设置移动侦测参数成功响应
				Toast.makeText(GFCameraSettingView.this, "设备移动侦测参数修改完成", Toast.LENGTH_SHORT).show();
				break;
			case 817: 
							//获取设备相关信息成功响应，返回设备Model，版本等一系相关信息
				byte[] bytModel = new byte[16]; //type of IPCAM
				byte[] bytVender = new byte[16];
				
				// The layout is fixed: model in bytes 0 to 15, vendor in 16 to 31, then
				// little-endian ints for version at 32, total size at 40 and free at 44. Bytes 36
				// to 39 are not read.
				System.arraycopy(data, 0, bytModel, 0, 16);
				System.arraycopy(data, 16, bytVender, 0, 16);
				String model = getString(bytModel);
				String vender = getString(bytVender);
				int version = Packet.byteArrayToInt_Little(data, 32);
				int free = Packet.byteArrayToInt_Little(data, 44);
				int mTotalSize = Packet.byteArrayToInt_Little(data, 40);
				Log.e("admindemo", "设备信息: model:" + model + " vender:" + vender + " version:" + getVersion(version) + " free:" + free + " mTotalsize:" + mTotalSize);
				mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\n设备信息: model:" + model + " vender:" + vender 
						+ " version:" + getVersion(version) + " free:" + free + " mTotalsize:" + mTotalSize); 
				break;
			case 883:
							//获取视频模式成功响应（正常、翻转）
				int videoMode = data[4];
				String textInfo = "";
				if (videoMode == 0)
					textInfo = "视频模式: 正常";
				else if (videoMode == 1)
					textInfo = "视频模式: 上下翻转";
				else if (videoMode == 2)
					textInfo = "视频模式: 左右翻转";
				else if (videoMode == 3)
					textInfo = "视频模式: 左右，上下翻转";
				Log.e("admindemo", textInfo);
				mGetDvsParamInfo.setText(mGetDvsParamInfo.getText().toString() + "\n" + textInfo);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gfcamerasetting_activity);

		// Both extras must be present, because each is dereferenced directly in the
		// case-insensitive matches below.
		Bundle bundle = this.getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String UID = bundle.getString("dev_uid");

		// Takes the first camera whose UUID and UID both match and registers this activity for
		// that camera's IO-control replies; onDestroy removes the listener again.
		for (GFCamera camera : ClsCamera5d.CameraList) {
			if (uuid.equalsIgnoreCase(camera.getUUID())
					&& UID.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}

		// The device record comes from a separate list and is matched the same way.
		for (GFDeviceInfo dev : ClsCamera5d.DeviceList) {
			if (uuid.equalsIgnoreCase(dev.UUID)
					&& UID.equalsIgnoreCase(dev.UID)) {
				mDevice = dev;
				break;
			}
		}

		mGetDvsParamInfo = (EditText) findViewById(R.id.editTextinfo);
		mBtnFormatSD = (Button) findViewById(R.id.button1);
		mBtnFormatSD.setOnClickListener(new Button.OnClickListener() { 	//格式化SD卡
			@Override
			public void onClick(View view) {
				setFormatSD();
			}
		});
		mBtnSetEnvmode = (Button) findViewById(R.id.button2);
		mBtnSetEnvmode.setOnClickListener(new Button.OnClickListener() {	//设置环境模式
			@Override
			public void onClick(View view) {
				setEnvmode();
			}
		});
		mBtnSetMotion = (Button) findViewById(R.id.button3);
		mBtnSetMotion.setOnClickListener(new Button.OnClickListener() { 	//设置移动侦测
			@Override
			public void onClick(View view) {
				setMotionMode();
			}
		});
		mBtnSetRecordM = (Button) findViewById(R.id.button4);
		mBtnSetRecordM.setOnClickListener(new Button.OnClickListener() { 	//设置录像模式
			@Override
			public void onClick(View view) {
				setRecordingMode();
			}
		});
		mBtnSetDvsPwd = (Button) findViewById(R.id.button5);
		mBtnSetDvsPwd.setOnClickListener(new Button.OnClickListener() { 	//设置设备密码
			@Override
			public void onClick(View view) {
				setDvsPwd();
			}
		});
		mBtnSetDvsWiFi = (Button) findViewById(R.id.button6);
		mBtnSetDvsWiFi.setOnClickListener(new Button.OnClickListener() { 	//设置设备网络参数
			@Override
			public void onClick(View view) {
				setWiFiParam();
			}
		});
		mBtnSetVideoQulity = (Button) findViewById(R.id.button7);
		mBtnSetVideoQulity.setOnClickListener(new Button.OnClickListener() {	//设置视频质量
			@Override
			public void onClick(View view) {
				setVideoQulity();
			}
		});

		// Sends the initial read requests; each reply is decoded on its own by the handler when it
		// arrives.
		getDvsParamInfo(); //获取设备相关信息
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops this camera's replies from being posted to the handler of a finished
		// activity.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	private void getDvsParamInfo() {
		if(mCamera == null)
			return;

		// The WiFi list reply is what fills m_wifiList. If the WiFi dialog is opened before that
		// reply arrives, it shows an empty, disabled spinner.
		mCamera.GFGetWiFiListReq(); //获取无线网络列表
		mCamera.GFGetDvsEevmodeReq(); //获取环境模式
		mCamera.GFGetDvsRecrodingModeReq(); //获取设备录像模式
		mCamera.GFGetDvsInfo(); //获取设备相关信息
		mCamera.GFGetMotionDetectionReq(); //获取移动侦测参数
	}

	/**
	 * 格式化SD卡
	 */
	private void setFormatSD() {
		mCamera.GFFormatSDcard();
	}

	/**
	 * 设置环境模式（60Hz或50Hz）
	 */
	private void setEnvmode(){
		//0：50Hz   1：60Hz
		int envMode = 0;
		// Every tap sends the same fixed value 0 together with the device's channel index, and the
		// handler confirms the change with a toast.
		mCamera.sendIOCtrl(0, 
				864, 
				AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(mDevice.ChannelIndex, (byte)envMode));
	}

	/**
	 * 设置移动侦测参数
	 */
	private void setMotionMode() {
		//0：off   25：low   50：medium   75：high   100：max
		int md = 100;
		// The value is fixed at 100, which the handler's read-back mapping shows as Max.
		mCamera.sendIOCtrl(0, 
				804, 
				AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(mDevice.ChannelIndex, md));
	}

	/**
	 * 设置录像模式
	 */
	private void setRecordingMode(){
		//0：Off  1 ：Full-Time  2：Alarm
		int rd = 2;
		// The value is fixed at 2, which the handler's read-back mapping shows as the alarm mode.
		mCamera.sendIOCtrl(0, 
				784, 
				AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(mDevice.ChannelIndex, rd));
	}

	/**
	 * 设置设备密码
	 */
	private void setDvsPwd(){
		// The new password is the one typed in the dialog. mDevice.View_Password is left unchanged.
		final String oldPwd = mDevice.View_Password;
		final EditText edtPwd = new EditText(this);
		// Masks the typed characters.
		edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog))
				.setTitle("设置设备密码").setView(edtPwd)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newPwd = edtPwd.getText().toString();
						// An empty entry is rejected with a toast before any request is sent, and
						// the standard dialog button still closes the dialog.
						if (newPwd.length() == 0) {
							Toast.makeText(GFCameraSettingView.this, "密码不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						// The stored password goes in as the old one, next to the newly typed one.
						mCamera.sendIOCtrl(0,
								818, 
								AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd, newPwd));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * 设置设备WiFi参数
	 */
	private void setWiFiParam() {
		// 创建设置WiFi的对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(GFCameraSettingView.this,
						R.style.HoloAlertDialog));
		// The dialog uses a custom layout with its own OK and Cancel buttons, so each of those
		// listeners has to dismiss the dialog itself.
		final AlertDialog dlg = builder.create();
		dlg.setTitle("设置WiFi");
		dlg.setIcon(android.R.drawable.ic_menu_more);

		LayoutInflater inflater = dlg.getLayoutInflater();
		View view = inflater.inflate(R.layout.manage_device_wifi, null);
		dlg.setView(view);

		final Spinner spinWiFiSSID = (Spinner) view
				.findViewById(R.id.spinWiFiSSID);
		final TextView txtWiFiSignal = (TextView) view
				.findViewById(R.id.txtWiFiSignal);
		final TextView txtWiFiSecurity = (TextView) view
				.findViewById(R.id.txtWiFiSecurity);
		final EditText edtWiFiPassword = (EditText) view
				.findViewById(R.id.edtWiFiPassword);
		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.chbShowHiddenPassword);
		Button btnOK = (Button) view.findViewById(R.id.btnOK);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

		// Spinner positions match m_wifiList indexes, and the selection and OK listeners rely on
		// this to look up the chosen AP.
		String[] arySSID = new String[m_wifiList.size()];
		for (int i = 0; i < m_wifiList.size(); i++) {
			arySSID[i] = getString(m_wifiList.get(i).ssid);
		}

		// With no scanned APs, every input and OK are disabled, leaving only Cancel.
		if (m_wifiList.size() == 0) {
			spinWiFiSSID.setEnabled(false);
			btnOK.setEnabled(false);
			checkBox.setEnabled(false);
			edtWiFiPassword.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arySSID);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinWiFiSSID.setAdapter(adapter);
		spinWiFiSSID.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Maps the AP's encryption code to a label (codes 0 to 6, with 3 to 6 covering the
				// WPA and WPA2 variants, anything else Unknown) and shows its signal value
				// followed by a percent sign.
				SWifiAp wifi = m_wifiList.get(position);

				String security = "";
				if (wifi.enctype == 0)
					security = "Invalid";
				else if (wifi.enctype == 1)
					security = "None";
				else if (wifi.enctype == 2)
					security = "WEP";
				else if (wifi.enctype == 6)
					security = "WPA2 AES";
				else if (wifi.enctype == 5)
					security = "WPA2 TKIP";
				else if (wifi.enctype == 4)
					security = "WPA AES";
				else if (wifi.enctype == 3)
					security = "WPA TKIP";
				else
					security = "Unknown";

				txtWiFiSecurity.setText(security);
				txtWiFiSignal.setText(wifi.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> view) {

			}
		});

		// Adds 5 density-independent pixels of left padding to the checkbox; for example, on a
		// screen with density 2.0 that is 10 px.
		float scale = this.getResources().getDisplayMetrics().density;
		checkBox.setPadding(checkBox.getPaddingLeft() + (int) (scale * 5.0f),
				checkBox.getPaddingTop(), checkBox.getPaddingRight(),
				checkBox.getPaddingBottom());
		
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switches the password field between masked and plain text as the checkbox
				// toggles.
				if (!isChecked) { // hide password
					edtWiFiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				else { // show password
					edtWiFiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = edtWiFiPassword.getText().toString();
				SWifiAp wifi = m_wifiList.get(spinWiFiSSID.getSelectedItemPosition());
				
				// An empty password returns before dismiss, so the dialog stays open and the user
				// can retry.
				if (pwd.length() == 0) {
					Toast.makeText(GFCameraSettingView.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				else {
					if (mCamera != null && wifi != null) {
						// Sends the chosen AP's raw SSID bytes, mode and encryption code, with the
						// password encoded in the platform default charset.
						mCamera.sendIOCtrl(0,
				    			834, 
				    			AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(wifi.ssid, pwd.getBytes(), wifi.mode, wifi.enctype));
					}
				}
				
				dlg.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		dlg.show();
	}

	/**
	 * 设置视频质量
	 */
	private void setVideoQulity(){
		// A fixed quality value of 3 is sent as one byte together with the channel index.
		int videoQuality = 3;
		mCamera.sendIOCtrl(0, 
			800, 
			AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mDevice.ChannelIndex, (byte)videoQuality));
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {}

	@Override
	public void receiveFrameDataForHardDecord(Camera camera, int sessionChannel, Bitmap bmp, int width, int height) {}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {}

    	@Override
    	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        	// Only replies from this activity's camera are forwarded. The reply type becomes
        	// msg.what, and the payload and session channel go into the Bundle.
        	if (mCamera == camera){
            	Bundle bundle = new Bundle();
            	bundle.putInt("sessionChannel", sessionChannel);
            	bundle.putByteArray("data", data);
            
            	Message msg = new Message();
            	msg.what = avIOCtrlMsgType;
            	msg.setData(bundle);
            	handler.sendMessage(msg);
        	}
    	}

	/**
	 * Reads each byte as one char up to the first zero. A buffer without a zero is read to its
	 * end, so an SSID that fills all 32 bytes still comes through whole.
	 */
	private static String getString(byte[] pBuffer) {
		StringBuilder sBuilder = new StringBuilder();

		for (int i = 0; i < pBuffer.length; i++) {
			if (pBuffer[i] == 0)
				break;

			sBuilder.append((char)pBuffer[i]);
		}

		return sBuilder.toString();
	}

	private static String getString(byte[] pBuffer, int nOffset) {
		if (nOffset < 0)
			return "";

		StringBuilder sBuilder = new StringBuilder("");

		for (int i = nOffset; i < pBuffer.length; i++) {
			if (pBuffer[i] == 0)
				break;

			sBuilder.append((char)pBuffer[i]);
		}

		return sBuilder.toString();
	}

	/**
	 * Formats the int as four dotted byte values, most significant first; for example 0x01020304
	 * gives 1.2.3.4. Masking with 0xFF keeps bytes above 127 from printing as negative numbers.
	 */
	private String getVersion(int version) {
		byte[] bytVer = new byte[4];
		StringBuffer sb = new StringBuffer();
		bytVer[3] = (byte)version;
		bytVer[2] = (byte)(version >>> 8);
		bytVer[1] = (byte)(version >>> 16);
		bytVer[0] = (byte)(version >>> 24);
		sb.append(bytVer[0] & 0xFF);
		sb.append('.');
		sb.append(bytVer[1] & 0xFF);
		sb.append('.');
		sb.append(bytVer[2] & 0xFF);
		sb.append('.');
		sb.append(bytVer[3] & 0xFF);
		return sb.toString();
	}
}
