/*
 * Shows live video from one camera on a Monitor view and lets the user take snapshots, record,
 * listen, talk, open playback or settings, and send fixed codes to the device. onCreate looks up
 * the shared GFCamera and GFDeviceInfo whose UID and UUID match the intent extras, connects the
 * session if it is down, and starts the stream. Camera callbacks run back into the activity
 * through the IRegisterIOTCListener methods: frame callbacks record the video size and mark the
 * view live, and session callbacks are forwarded to the Handler, which reconnects. The boolean
 * flags are the activity's own record of the audio and recording state, and quit() passes the
 * audio state back to the camera object before the activity finishes.
 */
package com.welrovio.sampledemo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.St_SInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class GFCameraView extends Activity implements
		IRegisterIOTCListener, MediaScannerConnection.MediaScannerConnectionClient, View.OnClickListener {
	/**
	 * Identity of the device being viewed, taken from the intent extras in onCreate and used to
	 * find the matching camera and device entries.
	 */
	private String mDevUID;
	private String mDevUUID;
	private String mConnStatus;
	/**
	 * Channel index that every show, listen, speak and monitor call in this activity uses; session
	 * start and the IO control requests always go to channel 0.
	 */
	private int mSelectedChannel;
	private GFCamera mCamera = null;
	private GFDeviceInfo mDevice = null;
	/**
	 * Becomes true on the first frame that receiveFrameData accepts; until then task_Recording
	 * does nothing.
	 */
	private boolean mIsLiving = false;
	/**
	 * Listening and speaking are kept mutually exclusive by task_Listen and task_Speak; quit()
	 * reads them to set LastAudioMode.
	 */
	private boolean mIsListening = false;
	private boolean mIsSpeaking = false;
	private boolean mIsRecording = false;

	private Button mSnapshotBtn;
	private Button mRecordBtn;
	private Button mListenBtn;
	private Button mSpeakBtn;
	private Button mSDBackBtn;
	private Button mBackBtn;

	/**
	 * Size of the last frame seen on the selected channel, passed to start_record; both stay 0
	 * until a frame arrives.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

    /**
     * Replaced on every layout change, so any code holding the old reference would point at a
     * detached view.
     */
    private Monitor monitor = null;

	/**
	 * Runs on the main thread and receives the session result codes that receiveSessionInfo
	 * forwards as message numbers.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The session check fills stSInfo, but nothing in this method reads it afterwards.
			St_SInfo stSInfo = new St_SInfo();
			IOTCAPIs.IOTC_Session_Check(mCamera.getmSID(), stSInfo);
			switch (msg.what) {
				// For these codes the reconnect is only scheduled, 300 ms later, so the handler
				// returns at once and does not stop the listen, speak or show state the way the
				// timeout case does.
				case 3:
					handler.postDelayed(reConnect_Camera, 300);
					break;
				case Camera.CONNECTION_STATE_TIMEOUT:
					// restart the session and the video, resuming listening if it was on
					if (mCamera != null) {
						mCamera.stopSpeaking(mSelectedChannel);
						mCamera.stopListening(mSelectedChannel);
						mCamera.stopShow(mSelectedChannel);
						mCamera.stop(mSelectedChannel);
						mCamera.disconnect();
						mCamera.connect(mDevUID);
						mCamera.start(0, mDevice.View_Account, mDevice.View_Password);
						mCamera.startShow(mSelectedChannel);
						mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SUPPORT_STREAM_REQ,
								AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
						mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
								AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
						mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ,
								AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
						if (mIsListening) {
							mCamera.startListening(mSelectedChannel);
						}
					}
					break;
				case 8:
					handler.postDelayed(reConnect_Camera, 300);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Brings the session back without first stopping the stream: it disconnects, reconnects by
	 * UID, starts channel 0 with the device's view credentials, restarts the show and resends the
	 * same three requests that onCreate sends. Unlike the timeout path, it does not resume
	 * listening.
	 */
	private Runnable reConnect_Camera = new Runnable() {
		@Override
		public void run() {
			if (mCamera != null) {
				mCamera.disconnect();
				mCamera.connect(mDevUID);
				mCamera.start(0, mDevice.View_Account, mDevice.View_Password);
				mCamera.startShow(mSelectedChannel);
				mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SUPPORT_STREAM_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			}
		}
	};
   
	/**
	 * Sets up the camera before wiring the buttons, because setupViewInPortraitLayout sets the
	 * content view again and the buttons must be found in that final layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gfcameraview_activity);


		// getExtras() returning null, or a missing dev_uid or dev_uuid, would throw in the lookups
		// below, so the caller must supply both.
		Bundle bundle = this.getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		mConnStatus = bundle.getString("conn_status");
		mSelectedChannel = bundle.getInt("camera_channel");
	
		// Both lists are static and shared with other screens, so the camera found here is the
		// same object and may already be connected.
		List<GFCamera> CameraList = ClsCamera5d.CameraList;
        List<GFDeviceInfo> DeviceList = ClsCamera5d.DeviceList;
		for (GFCamera camera : CameraList) {
			// Matching ignores case and needs both UID and UUID to agree; the first match wins,
			// and if nothing matches mCamera stays null and the camera block below is skipped.
			if (mDevUID.equalsIgnoreCase(camera.getUID())&&mDevUUID.equalsIgnoreCase(camera.getUUID())) {
                this.mCamera = camera;
				break;
			}
		}
		for (GFDeviceInfo device : DeviceList) {
			if (mDevUID.equalsIgnoreCase(device.UID)&&mDevUUID.equalsIgnoreCase(device.UUID)) {
                this.mDevice = device;
				break;
			}
		}
		
		
       // Attaches the monitor before connecting, so frames are drawn as soon as the stream starts.
       this.setupViewInPortraitLayout();
		
		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
		    // A session kept open by an earlier screen is reused as is; only a closed one is
		    // reconnected and asked again for stream support, device info and audio output format.
		    if(!mCamera.isSessionConnected()){
		    	mCamera.connect(mDevUID);
		  	    // mDevice must have been found as well, because its view account and password are
		  	    // read here without a null check.
		  	    mCamera.start(0, mDevice.View_Account, mDevice.View_Password);
		  	    mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SUPPORT_STREAM_REQ, 
		  	    		AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
		        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, 
		        		AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		        mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ, 
		        		AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		    }
			// The show starts in both branches, so a reused session still starts video on the
			// selected channel.
			mCamera.startShow(mSelectedChannel);
		}

		mSnapshotBtn = (Button)findViewById(R.id.buttonsnapshot);
		mSnapshotBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				task_Snapshot();
			}
		});

		mRecordBtn = (Button)findViewById(R.id.buttonrecord);
		mRecordBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				task_Recording();
			}
		});

		mListenBtn = (Button)findViewById(R.id.buttonlisten);
		mListenBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				task_Listen();
			}
		});

		mSpeakBtn = (Button)findViewById(R.id.buttonspeak);
		mSpeakBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				task_Speak();
			}
		});
		
		mSDBackBtn = (Button)findViewById(R.id.buttonplayback);
		mSDBackBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				task_playback();
			}
		});
	
		mBackBtn = (Button)findViewById(R.id.buttonback);
		mBackBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				quit();
			}
		});
		
		
		// The settings screen of this camera opens from here (onClick below).
		findViewById(R.id.buttonsetting).setOnClickListener(this);

		// Each of the buttons from here on sends one fixed code string through the camera's
		// transparent channel, with no local state change and no null check on mCamera.
		mBtn_light_Auto = (Button) findViewById(R.id.btn_auto);
		mBtn_light_Auto.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xb6a");
			}
		});
		
		mBtn_light_Open = (Button) findViewById(R.id.btn_open);
		mBtn_light_Open.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbb9");
			}
		});
		
		mBtn_light_Close = (Button) findViewById(R.id.btn_close);
		mBtn_light_Close.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbba");
			}
		});
		
		
		mBtn_PMessage_01 = (Button) findViewById(R.id.btn_pmesage_01);
		mBtn_PMessage_01.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbbd");
			}
		});
		
		mBtn_PMessage_02 = (Button) findViewById(R.id.btn_pmesage_02);
		mBtn_PMessage_02.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbbe");
			}
		});
		
		mBtn_PMessage_03 = (Button) findViewById(R.id.btn_pmesage_03);
		mBtn_PMessage_03.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbbf");
			}
		});
		
		mBtn_PMessage_04 = (Button) findViewById(R.id.btn_pmesage_04);
		mBtn_PMessage_04.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbc0");
			}
		});
		mBtn_PMessage_05 = (Button) findViewById(R.id.btn_pmesage_05);
		mBtn_PMessage_05.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbc1");
			}
		});
		mBtn_Alarm_OPen =(Button) findViewById(R.id.btn_alarm_open);
		mBtn_Alarm_OPen.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbbb");
			}
		});
		mBtn_Alarm_Close =(Button) findViewById(R.id.btn_alarm_close);
		mBtn_Alarm_Close.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				mCamera.GFSetTranparentChannelReq("0xbbc");
			}
		});
  	}
	
	/**
	 * Declared after onCreate but assigned in it; these references are only needed while the
	 * listeners are being set up.
	 */
	private Button mBtn_light_Auto, mBtn_light_Open, mBtn_light_Close;
	private Button mBtn_PMessage_01, mBtn_PMessage_02, mBtn_PMessage_03, mBtn_PMessage_04, mBtn_PMessage_05;
	private Button mBtn_Alarm_Close, mBtn_Alarm_OPen;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stops audio and video and detaches the monitor but leaves the session and the mIsListening
	 * and mIsSpeaking flags as they are; onResume only restarts the video.
	 */
	@Override
    protected void onPause() {
        super.onPause();
        if(mCamera != null){
        	mCamera.stopSpeaking(mSelectedChannel);
    		mCamera.stopListening(mSelectedChannel);
        	mCamera.stopShow(mSelectedChannel);
        }

		if(monitor!=null){
			this.monitor.deattachCamera();
		}

	}

	/**
	 * Reattaches the current monitor and restarts the show on the selected channel, undoing the
	 * video part of onPause.
	 */
	@Override
    protected void onResume() {
        super.onResume();

		if(monitor!=null){
			this.monitor.attachCamera(mCamera, mSelectedChannel);
		}
		if(mCamera != null){
        	mCamera.startShow(mSelectedChannel);
        }
    }

	/**
	 * The layout is chosen from the current resource configuration rather than from newConfig; any
	 * orientation other than portrait or landscape keeps the current layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Configuration cfg = getResources().getConfiguration();

		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
		} else
			if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupViewInPortraitLayout();
		}
	}

	/**
	 * Inflates the portrait layout and swaps in its Monitor, detaching the old one first so that
	 * only one view is attached to the camera.
	 */
	private void setupViewInPortraitLayout()
	{
		this.setContentView(R.layout.gfcameraview_activity);

		if(this.monitor!=null){
			this.monitor.deattachCamera();
		}
		this.monitor=null;
		this.monitor=(Monitor)findViewById(R.id.monitor);

		// Caps zoom at three times, the same value as the landscape layout.
		this.monitor.setMaxZoom(3.0f);
		this.monitor.attachCamera(mCamera, mSelectedChannel);
	}

	/**
	 * Same steps as the portrait setup with the landscape layout; its Monitor must also have the
	 * id monitor, or the attach below would fail.
	 */
	private void setupViewInLandscapeLayout()
	{
		this.setContentView(R.layout.live_view_landscape);
		if(this.monitor!=null){
			this.monitor.deattachCamera();
		}
		this.monitor=null;
		this.monitor=(Monitor)findViewById(R.id.monitor);

		this.monitor.setMaxZoom(3.0f);
		this.monitor.attachCamera(mCamera, mSelectedChannel);
	}

	/**
	 * Leaves the screen: stops the show, detaches the monitor, records the audio mode, ends any
	 * recording, unregisters this listener, and returns the device identity and channel as the
	 * result.
	 */
	private void quit() {
		mCamera.stopShow(mSelectedChannel);
		if(this.monitor!=null){
			this.monitor.deattachCamera();
		}
		if (mCamera != null) {
			// Listening takes precedence: mode 1 if listening, else 2 if speaking, else 0;
			// task_Listen and task_Speak never set both flags together.
			if(mIsListening) {
				mCamera.LastAudioMode = 1;
			}
			else if(mIsSpeaking) {
				mCamera.LastAudioMode = 2;
			}
			else {
				mCamera.LastAudioMode = 0;
			}
			// Recording is stopped here because no other lifecycle method ends it once the
			// activity finishes.
			if (mIsRecording) {
				mIsRecording = false;
				mCamera.stop_record();
			}
			mCamera.unregisterIOTCListener(this);
		}

		// The result carries only dev_uuid, dev_uid and camera_channel, and RESULT_OK is returned
		// on both exit paths (button and back key).
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", mDevUUID);
		bundle.putString("dev_uid", mDevUID);
		bundle.putInt("camera_channel", mSelectedChannel);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		GFCameraView.this.setResult(RESULT_OK, intent);
		GFCameraView.this.finish();
	}

	/**
	 * Toggles listening; starting it stops speaking first, so only one audio direction is open at
	 * a time, and stopping it closes both directions.
	 */
	private void task_Listen() {
       if(!mIsListening) {
			Toast.makeText(GFCameraView.this, "开始监听..",
				Toast.LENGTH_SHORT).show();
			mCamera.stopSpeaking(mSelectedChannel);                     
			mCamera.startListening(mSelectedChannel);


			mIsListening = true;
			mIsSpeaking = false;

        } else {
			Toast.makeText(GFCameraView.this, "关闭监听!",
				Toast.LENGTH_SHORT).show();
			mCamera.stopListening(mSelectedChannel);
			mCamera.stopSpeaking(mSelectedChannel);
			mIsSpeaking = false;
			mIsListening = false;
			
		}
	}

	/**
	 * Toggles talking; starting it stops listening, and stopping it closes both directions and
	 * then restarts listening, so the end state is listening on with speaking off.
	 */
	private void task_Speak() {
       if(!mIsSpeaking) {

			Toast.makeText(GFCameraView.this, "开始对讲",
				Toast.LENGTH_SHORT).show();
			mCamera.stopListening(mSelectedChannel);
			mCamera.startSpeaking(mSelectedChannel);

			mIsListening = false;
			mIsSpeaking = true;			
        } else {
			Toast.makeText(GFCameraView.this, "关闭对讲！",
				Toast.LENGTH_SHORT).show();
			mCamera.stopListening(mSelectedChannel);
			mCamera.stopSpeaking(mSelectedChannel);			
			mIsSpeaking = false;
			mIsListening = false;
			
			mIsListening = true;
			mCamera.startListening(mSelectedChannel);
		}
	}

	/**
	 * Does nothing until the first frame has arrived, or when external storage is not mounted;
	 * each press either starts a new file or stops the current one.
	 */
	private void task_Recording() {
		if(!mIsLiving) return;

		if(isSDCardValid()) {
			// Files go under SampleDemo/<UID> on external storage; directory creation errors are
			// caught and ignored, so a failed mkdir shows up only when recording starts.
			File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/SampleDemo/");
			File pathRecord = new File(rootPath.getAbsolutePath() + "/" + mDevUID);
			if (!rootPath.exists()) {
				try {
					rootPath.mkdir();
				} catch(SecurityException e) {

				}
			}
			if (!pathRecord.exists()) {
				try {
					pathRecord.mkdir();
				} catch(SecurityException e) {

				}
			}

			// The name is built on every press, so the stop toast shows a new timestamp rather
			// than the name of the file that was being recorded.
			String fileRecordName = pathRecord.getAbsoluteFile() + "/" + getRecordFileNameWithTime();
			// The size passed is that of the last frame received, with height given before width.
			if (!mIsRecording) {
				mCamera.start_record(fileRecordName,mVideoHeight,mVideoWidth);
				Toast.makeText(GFCameraView.this, "开始录像", Toast.LENGTH_SHORT).show();
				mIsRecording = true;
			} else {
				Toast.makeText(GFCameraView.this, "录像成功" + fileRecordName, Toast.LENGTH_SHORT).show();
				mIsRecording = false;
				mCamera.stop_record();
			}
		}
	}

	/**
	 * Grabs the picture currently shown by the monitor, so the snapshot is what the view drew, not
	 * a frame from the camera.
	 */
	private void task_Snapshot() {
 

        // monitor is set in onCreate through setupViewInPortraitLayout, so it is non-null by the
        // time a button can be pressed.
        Bitmap bmpTemp=    monitor.GetBitmapToBuffer();
        
        
        if(bmpTemp==null) {
			return;
		}
        
        
        try {

			// A null camera and a disconnected channel give the same failure toast, while an
			// unmounted card has its own message.
			if(mCamera != null && mCamera.isChannelConnected(mSelectedChannel)) {

				if(isSDCardValid()) {

					File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/SampleDemo/");
					File pathImage = new File(rootPath.getAbsolutePath() + "/" + mDevUID);

					if (!rootPath.exists()) {
						try {
							rootPath.mkdir();
						} catch(SecurityException e) {
							e.printStackTrace();
						}
					}
					if (!pathImage.exists()) {
						try {
							pathImage.mkdir();
						} catch(SecurityException e) {
							e.printStackTrace();
						}
					}

					// The name has the form M<yyyyMMdd>_<HHmmss>.jpg, built by
					// getFileNameWithTime, inside SampleDemo/<UID>.
					String fileImageName = pathImage.getAbsoluteFile() + "/" + getFileNameWithTime(".jpg");
					boolean saveImageSucc = saveImage(fileImageName,bmpTemp);


					if(saveImageSucc) {
						
						
						Toast.makeText(GFCameraView.this, "抓拍成功" + fileImageName, Toast.LENGTH_SHORT).show();


                        // After the first save succeeds, a second JPEG copy is written and added
                        // to the gallery; path is used only for the scan broadcast.
                        saveImageToGallery(GFCameraView.this,bmpTemp, fileImageName);
						
						// Only one scanner connection is kept; the previous one is disconnected
						// before a new one is made, and its callbacks below do nothing.
						if (conn != null) {
						    conn.disconnect();
						}
						conn = new MediaScannerConnection(this, this);
						conn.connect();
					
					} else {
						Toast.makeText(GFCameraView.this, "抓拍失败!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GFCameraView.this, "没有SD卡!", Toast.LENGTH_SHORT).show();
				}
			
			} else {
				Toast.makeText(GFCameraView.this, "抓拍失败!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
	
	}

	/**
	 * True only for a fully mounted, writable state; a read-only mount reports a different state
	 * string and counts as unavailable.
	 */
	private static boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds VIDEO_<yyyyMMdd>_<HHmmss>.avi from local time, so names are unique to the second; two
	 * presses within the same second produce the same name.
	 */
	private static String getRecordFileNameWithTime() {
	    Calendar c = Calendar.getInstance();
	    int mYear = c.get(Calendar.YEAR);  
	    // Calendar months are zero-based, so one is added; then each field below 10 gets a leading
	    // zero, for example month 3 becomes 03 and minute 5 becomes 05.
	    int mMonth = c.get(Calendar.MONTH) + 1;  
	    int mDay = c.get(Calendar.DAY_OF_MONTH);  
	    int mHour = c.get(Calendar.HOUR_OF_DAY);  
	    int mMinute = c.get(Calendar.MINUTE);  
	    int mSec = c.get(Calendar.SECOND);

	    StringBuffer sb = new StringBuffer();

	    sb.append("VIDEO_");
	    sb.append(mYear);
	    if (mMonth < 10) {
	        sb.append('0');
	    }
	    sb.append(mMonth);
	    if (mDay < 10) {
	        sb.append('0');
	    }
	    sb.append(mDay);
	    sb.append('_');
	    if (mHour < 10) {
	        sb.append('0');
	    }
	    sb.append(mHour);
	    if (mMinute < 10) {
	        sb.append('0');
	    }
	    sb.append(mMinute);
	    if (mSec < 10) {
	        sb.append('0');
	    }
	    sb.append(mSec);
	    sb.append(".avi");

	    return sb.toString();
	}

	
    /**
     * Same timestamp layout as getRecordFileNameWithTime with an M prefix and the given suffix,
     * which must include its own dot, as ".jpg" does.
     */
    private static String getFileNameWithTime(String fileType) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);  
        int mMonth = c.get(Calendar.MONTH) + 1;  
        int mDay = c.get(Calendar.DAY_OF_MONTH);  
        int mHour = c.get(Calendar.HOUR_OF_DAY);  
        int mMinute = c.get(Calendar.MINUTE);  
		int mSec = c.get(Calendar.SECOND);

		StringBuffer sb = new StringBuffer();

		sb.append('M');
		sb.append(mYear);
		if (mMonth < 10) {
			sb.append('0');
		}
		sb.append(mMonth);
		if (mDay < 10) {
			sb.append('0');
		}
		sb.append(mDay);
		sb.append('_');
		if (mHour < 10) {
			sb.append('0');
		}
		sb.append(mHour);
		if (mMinute < 10) {
			sb.append('0');
		}
		sb.append(mMinute);
		if (mSec < 10) {
			sb.append('0');
		}
		sb.append(mSec);
		sb.append(fileType);

		return sb.toString();
    }
	

	
	/**
	 * Writes frame as a JPEG at quality 90 to fileName, replacing any existing file, and returns
	 * false on a null or empty name or on any exception; only a successful write gets registered
	 * with the media scanner.
	 */
	private boolean saveImage(final String fileName,
	    final Bitmap frame) {

		if( fileName != null &&
			fileName.length() > 0) {

			boolean bErr = false;
			FileOutputStream fos = null;
			try {
				// The second argument false opens the file in overwrite mode rather than append
				// mode.
				fos = new FileOutputStream(fileName, false);
				frame.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
				fos = null;
				bErr = false;
			}
			catch(Exception e) {
				bErr = true;
				System.out.println("saveImage(.): "+e.getMessage());
			}
			finally {
				// The return in finally runs only on the error path; on success control falls
				// through to the scanner registration after the block.
				if(bErr) {
					if(fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						fos = null;
					}
					return false;
				}
			}

		} else {
			return false;
		}

        addImageGallery(new File(fileName));
		return true;
	}

	
	
	
    /**
     * Saves another copy of bmp at quality 100 as <currentTimeMillis>.jpg in a Boohee folder under
     * external storage, inserts it into MediaStore, and broadcasts a scan request for path, the
     * file saved earlier.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, String path) { 
    	// 首先保存图片    
    	File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");    
    	if (!appDir.exists()) { 
    	appDir.mkdir();    
    	}    
    	
    	// Milliseconds make a name collision very unlikely, but two calls in the same millisecond
    	// would overwrite each other.
    	String fileName = System.currentTimeMillis() + ".jpg";    
    	File file = new File(appDir, fileName);   
    	try {      
    		FileOutputStream fos = new FileOutputStream(file);       
    		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);        
    		fos.flush();        
    		fos.close();    
    		} catch (FileNotFoundException e) {       
    			e.printStackTrace();   
    			} catch (IOException e) {        
    				e.printStackTrace();    
    				}     
    	// 其次把文件插入到系统图库   
    	try {      
    		// Runs even when the write above failed; that case surfaces here as the caught
    		// FileNotFoundException.
    		MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);   
    		
    		} catch (FileNotFoundException e) {     
    			e.printStackTrace();   
    			}    
    	// 最后通知图库更新   
    	context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    
           } 
	
    
    /**
     * Registers an existing file with MediaStore by its absolute path and a JPEG MIME type. The
     * scanner does it: MediaStore refuses a path written into its DATA column since Android 11.
     */
    private void addImageGallery(File file) {
    	    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
    	    		new String[]{"image/jpeg"}, null);
        }

	/**
	 * Scanner connection opened by task_Snapshot; connecting it triggers the two empty callbacks
	 * below.
	 */
	private MediaScannerConnection conn;

	@Override
	public void onMediaScannerConnected() {

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

	}	
				
				
	/**
	 * Opens the SD-card event list for this device, passing the device's own fields, including its
	 * ChannelIndex instead of mSelectedChannel; mDevice must be non-null.
	 */
	private void task_playback() {	
		Bundle bundle = new Bundle();

		bundle.putString("dev_uid", mDevice.UID);
		bundle.putString("dev_uuid", mDevice.UUID);
		bundle.putString("dev_nickname", mDevice.NickName);
		bundle.putString("conn_status", mDevice.Status);
		bundle.putString("view_acc", mDevice.View_Account);
		bundle.putString("view_pwd", mDevice.View_Password);
		bundle.putInt("camera_channel", mDevice.ChannelIndex);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(GFCameraView.this, GFSDEventlistView.class);
		startActivity(intent);

	}

	/**
	 * Back runs quit(), which calls finish(), and the key event is then still passed on to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				quit();
			}
			break;

			default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The settings screen gets only UID and UUID and finds the device itself; nothing happens if
	 * no device matched in onCreate.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonsetting && mDevice != null) {
			Intent intent = new Intent(this, GFCameraSettingView.class);
			intent.putExtra("dev_uid", mDevice.UID);
			intent.putExtra("dev_uuid", mDevice.UUID);
			startActivity(intent);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int result) {

	}

	/**
	 * Accepts frames only from this activity's camera and channel. Example: the first 1280x720
	 * frame, with mIsLiving false, stores 1280 and 720 and sets mIsLiving; later frames of the
	 * same size change nothing, and a size change updates the stored size.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if( mCamera == camera && 
			avChannel == mSelectedChannel) {
				
			if(!((bmp.getWidth() == mVideoWidth && bmp.getHeight() == mVideoHeight) && mIsLiving)) {
				mVideoWidth = bmp.getWidth();
				mVideoHeight = bmp.getHeight();

				mIsLiving = true;
			}


		}
	}

	/**
	 * Same size tracking for frames from the hardware decoder, but it never sets mIsLiving, so
	 * recording needs at least one frame through receiveFrameData; nW and nH are ignored in favour
	 * of the bitmap's own size.
	 */
	@Override
	public void receiveFrameDataForHardDecord(Camera camera, int avChannel,
			Bitmap bmp, int nW, int nH) {

		if(bmp==null){
			return;
		}

		if( mCamera == camera &&
				avChannel == mSelectedChannel) {
			if(!((bmp.getWidth() == mVideoWidth && bmp.getHeight() == mVideoHeight) && mIsLiving)) {
				mVideoWidth = bmp.getWidth();
				mVideoHeight = bmp.getHeight();
			}
		}

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {


	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// Session states reach the reconnect handler: 3 disconnected, 6 timed out, 8 failed.
		if (mCamera == camera) {
			// Hands the code to the main-thread handler, so the reconnect calls happen outside the
			// camera's callback thread.
			handler.sendEmptyMessage(resultCode);
		}
	}
}
