/*
 * Plays back one recorded event from a camera taken from ClsCamera5d.CameraList, matched by UID,
 * and shows its video and stream statistics. onCreate registers this activity as the camera's
 * listener, then sends a play-record request and enters the opening state. Camera callbacks turn
 * IO control replies and frame statistics into Messages for the handler, which owns the state
 * machine held in mMediaState and mPlaybackChannel. The start reply supplies the playback channel,
 * which is then started and attached to the Monitor. quit tears that channel down and returns the
 * event's extras to the caller.
 */
package com.welrovio.sampledemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;

public class GFPlaybakView extends Activity implements IRegisterIOTCListener {

	/**
	 * What-code for statistics messages from receiveFrameInfo; it shares the handler with IO
	 * control messages, whose what is the raw IO control type.
	 */
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	private TextView txtResolution;
	private TextView txtFrameRate;
	private TextView txtBitRate;
	private TextView txtFrameCount;
	private TextView txtIncompleteFrameCount;
	/**
	 * Set from the last bitmap in receiveFrameData and shown only when the next statistics message
	 * arrives.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private Monitor monitor = null;
	private GFCamera mCamera = null;
	private String mDevUUID;
	private String mViewAcc;
	private String mViewPwd;
	private int mCameraChannel;
	private final int MEDIA_STATE_STOPPED = 0;
	private final int MEDIA_STATE_PLAYING = 1;
	private final int MEDIA_STATE_PAUSED = 2;
	private final int MEDIA_STATE_OPENING = 3;
	/**
	 * -1 means no playback channel is open; otherwise it holds the start reply's result, which
	 * must be in 0..31.
	 */
	private int mPlaybackChannel = -1;
	/**
	 * Moves STOPPED to OPENING in onCreate, then to PLAYING on reply 16, toggles with PAUSED on
	 * reply 0, and returns to STOPPED on reply 1 or 7 or after the 5 s timeout.
	 */
	private int mMediaState = MEDIA_STATE_STOPPED;
	private int mEvtType;
	private String mEvtUUID;
	/**
	 * Event time, sent as bytes in every PlayRecord request and handed back to the caller by quit.
	 */
	private AVIOCTRLDEFs.STimeDay mEvtTime2;
	/**
	 * Created during activity construction, so it binds to the main thread's looper and all state
	 * changes below run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] data;

			Bundle bd = msg.getData();

			// Null for statistics messages; only the 795 branch reads it.
			data = bd.getByteArray("data");

			if (msg.what == STS_CHANGE_CHANNEL_STREAMINFO) {
				int videoFPS = bd.getInt("videoFPS");
				long videoBPS = bd.getLong("videoBPS");
				int frameCount = bd.getInt("frameCount");
				int inCompleteFrameCount = bd.getInt("inCompleteFrameCount");

				if (txtResolution != null) {
					txtResolution.setText(String.valueOf(mVideoWidth) + "x"
							+ String.valueOf(mVideoHeight));
				}
				if (txtFrameRate != null) {
					txtFrameRate.setText(String.valueOf(videoFPS));
				}
				if (txtBitRate != null) {
					// The bit rate is shown as received, with a "Kb" suffix added.
					txtBitRate.setText(String.valueOf(videoBPS) + "Kb");
				}
				if (txtFrameCount != null) {
					txtFrameCount.setText(String.valueOf(frameCount));
				}
				if (txtIncompleteFrameCount != null) {
					txtIncompleteFrameCount.setText(String
							.valueOf(inCompleteFrameCount));
				}

			} else if (msg.what == 795) { // record playback control response
				// command at offset 0, result (playback channel on start) at offset 4
				final int command = Packet.byteArrayToInt_Little(data, 0);
				final int result = Packet.byteArrayToInt_Little(data, 4);
				switch (command) {
				case 0:
					System.out.println("AVIOCTRL_RECORD_PLAY_PAUSE");
					if (mPlaybackChannel >= 0) {
						if (mCamera != null) {
							// A pause reply flips PLAYING and PAUSED. PAUSED detaches the monitor,
							// while any other state leaves the state unchanged and reattaches the
							// monitor to the same channel.
							if (mMediaState == MEDIA_STATE_PAUSED) {
								mMediaState = MEDIA_STATE_PLAYING;
							} else if (mMediaState == MEDIA_STATE_PLAYING) {
								mMediaState = MEDIA_STATE_PAUSED;
							}
							if (mMediaState == MEDIA_STATE_PAUSED) {
								monitor.deattachCamera();
							} else {
								monitor.attachCamera(mCamera, mPlaybackChannel);
							}
						}
					}
					break;

				case 1:
					System.out.println("AVIOCTRL_RECORD_PLAY_STOP");
					if (mPlaybackChannel >= 0) {
						if (mCamera != null) {
							mCamera.stopListening(mPlaybackChannel);
							mCamera.stopShow(mPlaybackChannel);
							mCamera.stop(mPlaybackChannel);
							monitor.deattachCamera();
						}
					}
					mPlaybackChannel = -1;
					mMediaState = MEDIA_STATE_STOPPED;
					break;

				case 7:
					System.out.println("AVIOCTRL_RECORD_PLAY_END");
					if (mPlaybackChannel >= 0) {
						if (mCamera != null) {
							mCamera.stopListening(mPlaybackChannel);
							mCamera.stopShow(mPlaybackChannel);
							mCamera.stop(mPlaybackChannel);
							monitor.deattachCamera();
							// After tearing down the channel, it also sends command 1, the one
							// logged as stop, for the same event time.
							mCamera.sendIOCtrl(
									0,
									794,
									AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
											mCameraChannel,
											1, 0,
											mEvtTime2.toByteArray()));
						}
					}
					if (txtFrameRate != null) {
						txtFrameRate.setText("0");
					}
					if (txtBitRate != null) {
						txtBitRate.setText("0kb");
					}

					mPlaybackChannel = -1;
					mMediaState = MEDIA_STATE_STOPPED;
					break;

				case 16:
					System.out.println("AVIOCTRL_RECORD_PLAY_START");
					// The reply is dropped unless a start is pending and the result is a usable
					// channel. For example, result -1, or a reply arriving after the 5 s timeout
					// has reset the state, is ignored.
					if (mMediaState != MEDIA_STATE_OPENING || (result < 0 || result > 31))
						break;
					mPlaybackChannel = result;
					mMediaState = MEDIA_STATE_PLAYING;

					if (mCamera != null) {
						// The channel is started with the view credentials before its video and
						// audio are started and the monitor is attached.
						mCamera.start(mPlaybackChannel, mViewAcc, mViewPwd);
						mCamera.startShow(mPlaybackChannel);
						mCamera.startListening(mPlaybackChannel);
						monitor.attachCamera(mCamera, mPlaybackChannel);
					}
					break;
				}

			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常开
		setContentView(R.layout.gfplayback_activity);

		Bundle bundle = getIntent().getExtras();
		// Missing extras fall back to empty strings, -1 or null.
		mDevUUID = (bundle != null ? bundle.getString("dev_uuid") : "");
		mCameraChannel = (bundle != null ? bundle.getInt("camera_channel") : -1);
		mViewAcc = (bundle != null ? bundle.getString("view_acc") : "");
		mViewPwd = (bundle != null ? bundle.getString("view_pwd") : "");
		mEvtType = (bundle != null ? bundle.getInt("event_type") : -1);
		mEvtUUID = (bundle != null ? bundle.getString("event_uuid") : null);
		mEvtTime2 = (bundle != null ? new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time2")) : null);

		// Case-insensitive UID match; only the first match is used. Registering the listener is
		// what routes the callbacks below to this activity.
		for (GFCamera c : ClsCamera5d.CameraList) {
			if (mDevUUID.equalsIgnoreCase(c.getUUID())) {
				mCamera = c;
				mCamera.registerIOTCListener(this);// 播放器注册状态数据监听
				mCamera.resetEventCount();
				break;
			}
		}

		monitor = (Monitor) findViewById(R.id.monitor);
		monitor.setMaxZoom(3.0f);
		if (mPlaybackChannel >= 0) {
			monitor.attachCamera(mCamera, mPlaybackChannel);
		}

		if (mCamera != null) {
			// Command 16 for the event on mCameraChannel; the device answers through
			// receiveIOCtrlData as type 795 with command 16.
			mCamera.sendIOCtrl(
					0,
					794,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
							16, 0,
							mEvtTime2.toByteArray()));
			mMediaState = MEDIA_STATE_OPENING;

			// If no valid start reply has arrived within 5 s, the state falls back to STOPPED, so
			// a late reply fails the OPENING check.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mPlaybackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
						mMediaState = MEDIA_STATE_STOPPED;
					}
				}
			}, 1000 * 5);
		}
	}

	/**
	 * Detaches the monitor first. An open channel is stopped and followed by command 1 before the
	 * event type, time and UID are returned with RESULT_OK.
	 */
	private void quit() {
		if (monitor != null) {
			monitor.deattachCamera();
		}

		if (mCamera != null && mPlaybackChannel >= 0) {
			mCamera.stopListening(mPlaybackChannel);
			mCamera.stopShow(mPlaybackChannel);
			mCamera.stop(mPlaybackChannel);
			mCamera.sendIOCtrl(0,
					794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord
							.parseContent(mCameraChannel,
									1, 0,
									mEvtTime2.toByteArray()));
		}
		Bundle bd = new Bundle();
		bd.putInt("event_type", mEvtType);
		bd.putByteArray("event_time2", mEvtTime2.toByteArray());
		bd.putString("event_uuid", mEvtUUID);
		Intent intent = new Intent();
		intent.putExtras(bd);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		quit();
	}

	@Override
	protected void onDestroy() {
		if (mCamera != null) {
			// Ends callbacks into this activity once it is destroyed.
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		// Ignores other cameras and channels other than the playback one.
		if (mCamera != camera)
			return;
		if (avChannel != mPlaybackChannel)
			return;
		if (null != bmp) {
			mVideoWidth = bmp.getWidth();
			mVideoHeight = bmp.getHeight();
		}
	}

	@Override
	public void receiveFrameDataForHardDecord(Camera camera, int avChannel,
			Bitmap bmp, int width, int height) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		if (mCamera != camera)
			return;
		if (avChannel != mPlaybackChannel)
			return;
		// Copies the statistics into a Bundle so that the TextViews are updated on the handler's
		// thread rather than the callback's.
		Bundle bd = new Bundle();
		bd.putInt("sessionChannel", avChannel);
		bd.putInt("videoFPS", frameRate);
		bd.putLong("videoBPS", bitRate);
		bd.putInt("frameCount", frameCount);
		bd.putInt("inCompleteFrameCount", incompleteFrameCount);

		Message myMessage = handler.obtainMessage();
		myMessage.what = STS_CHANGE_CHANNEL_STREAMINFO;
		myMessage.setData(bd);
		handler.sendMessage(myMessage);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Filters only by camera. Every IO control type is forwarded, but the handler acts only on
		// 795.
		if (mCamera != camera)
			return;

		Bundle bd = new Bundle();
		bd.putInt("sessionChannel", avChannel);
		bd.putByteArray("data", data);

		Message myMessage = new Message();
		myMessage.what = avIOCtrlMsgType;
		myMessage.setData(bd);
		handler.sendMessage(myMessage);
	}
}
