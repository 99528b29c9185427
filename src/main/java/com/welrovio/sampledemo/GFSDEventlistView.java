/*
 * Lists a camera's recorded events and opens playback for the one tapped. onCreate finds the
 * connected camera in ClsCamera5d.CameraList by UUID and UID, registers as its listener and sends
 * one list request for all event types from time 0 to now. receiveIOCtrlData posts each reply to
 * the handler, which parses it into mEvents on the main thread, where the adapter reads the list.
 * The listener is removed in onDestroy.
 */
package com.welrovio.sampledemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The events recorded on the camera's SD card (IOCtrl 792, replies 793). Tapping one opens
 * GFPlaybakView on the event's time.
 */
public class GFSDEventlistView extends Activity implements IRegisterIOTCListener {

	/**
	 * Stays null when no listed camera matches; then no request is sent and the list stays empty.
	 */
	private GFCamera mCamera = null;
	private String mDevUUID;
	private String mViewAcc;
	private String mViewPwd;
	private int mCameraChannel;
	private TextView mTxtState;
	/**
	 * Changed only in handleMessage and read by the adapter, so every access is on the main
	 * thread.
	 */
	private final List<EventInfo> mEvents = new ArrayList<EventInfo>();
	private EventListAdapter mAdapter;

	private static class EventInfo {
		final int type;
		final AVIOCTRLDEFs.STimeDay time;
		/**
		 * A random id made for each event and passed to playback as event_uuid; it does not come
		 * from the camera.
		 */
		final String uuid = UUID.randomUUID().toString();

		EventInfo(int type, AVIOCTRLDEFs.STimeDay time) {
			this.type = type;
			this.time = time;
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("data");
			// Other message types are ignored, and a reply shorter than the 12-byte header is
			// dropped.
			if (msg.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP && data.length >= 12) {
				// channel, total, index, end flag, count, then 12 bytes an event: time, type, status
				int count = data[10] & 0xff;
				// Stops early when the reply is shorter than count claims: count 3 in a 40-byte
				// reply reads event 0 (bytes 12..23) and event 1 (bytes 24..35) only.
				for (int i = 0; i < count && 12 + i * 12 + 12 <= data.length; i++) {
					byte[] time = new byte[8];
					System.arraycopy(data, 12 + i * 12, time, 0, 8);
					// Byte 8 of an event is its type; the status byte after it is not used.
					mEvents.add(new EventInfo(data[12 + i * 12 + 8], new AVIOCTRLDEFs.STimeDay(time)));
				}
				// The total is shown only on the reply whose end flag is 1, so the state text
				// keeps the searching message until then.
				if (data[9] == 1) {
					mTxtState.setText(mEvents.isEmpty() ? "没有录像事件" : "录像事件: " + mEvents.size());
				}
				// Refreshes after every reply, so events appear as their replies arrive.
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gfsdeventlist_activity);

		Bundle bundle = getIntent().getExtras();
		// The extras are read without checks, so the caller must supply dev_uid and dev_uuid; a
		// missing camera_channel reads as 0.
		String uid = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		mViewAcc = bundle.getString("view_acc");
		mViewPwd = bundle.getString("view_pwd");
		mCameraChannel = bundle.getInt("camera_channel");

		mTxtState = (TextView) findViewById(R.id.txtEventState);
		ListView list = (ListView) findViewById(R.id.lstEventList);
		mAdapter = new EventListAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight to mEvents, the same list the adapter indexes.
				playback(mEvents.get(position));
			}
		});

		for (GFCamera camera : ClsCamera5d.CameraList) {
			// Both UUID and UID must match, ignoring case; the first matching camera is used.
			if (mDevUUID.equalsIgnoreCase(camera.getUUID()) && uid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				// Registered before the request is sent, so the reply reaches this screen.
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		if (mCamera != null) {
			mTxtState.setText("正在搜索录像事件...");
			// every event recorded up to now
			mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseContent(mCameraChannel, 0L,
							System.currentTimeMillis(), (byte) AVIOCTRLDEFs.AVIOCTRL_EVENT_ALL, (byte) 0));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops replies from being posted to a finished screen.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	private void playback(EventInfo event) {
		// Carries the same camera keys this screen received, plus the event's type, its random id
		// and its 8-byte time.
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", mDevUUID);
		bundle.putInt("camera_channel", mCameraChannel);
		bundle.putString("view_acc", mViewAcc);
		bundle.putString("view_pwd", mViewPwd);
		bundle.putInt("event_type", event.type);
		bundle.putString("event_uuid", event.uuid);
		bundle.putByteArray("event_time2", event.time.toByteArray());

		Intent intent = new Intent(this, GFPlaybakView.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Any type other than motion detection or IO alarm is labelled as a plain recording.
	 */
	private static String typeName(int type) {
		if (type == AVIOCTRLDEFs.AVIOCTRL_EVENT_MOTIONDECT)
			return "移动侦测";
		if (type == AVIOCTRLDEFs.AVIOCTRL_EVENT_IOALARM)
			return "IO报警";
		return "录像";
	}

	private class EventListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mEvents.size();
		}

		@Override
		public Object getItem(int position) {
			return mEvents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through convertView; only their texts are set
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(GFSDEventlistView.this).inflate(R.layout.gfsdevent_resultcell, parent, false);
			}
			EventInfo event = mEvents.get(position);
			((TextView) convertView.findViewById(R.id.txtEventTime)).setText(event.time.getLocalTime());
			((TextView) convertView.findViewById(R.id.txtEventType)).setText(typeName(event.type));
			return convertView;
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Only replies from the camera this screen registered with are handled.
		if (mCamera != camera)
			return;
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		// The message's what is the IOCtrl type, which handleMessage tests.
		Message msg = handler.obtainMessage(avIOCtrlMsgType);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Frame, session and channel callbacks are not needed for the event list.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {}

	@Override
	public void receiveFrameDataForHardDecord(Camera camera, int avChannel, Bitmap bmp, int width, int height) {}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}
}
