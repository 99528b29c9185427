/*
 * Searches the local network for devices and lets the user pick one to add. A background thread
 * runs the LAN search and posts its results to the handler, which swaps them into listResult on
 * the UI thread and refreshes the adapter. The adapter lists each hit's UID and IP, greying those
 * already known to ClsCamera5d. Tapping a new device opens a dialog for a nickname and password,
 * then finishes with RESULT_OK and a Bundle describing the camera.
 */
package com.welrovio.sampledemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GFSearchLanDvsActivity extends Activity {

	private ListView lstSearchLanDvs;
	private SearchResultListAdapter adapter;
	/**
	 * Backing list for the adapter; its contents are replaced only in the handler, so the adapter
	 * always reads the same list object.
	 */
	private List<SearchResult> listResult = new ArrayList<SearchResult>();
	/**
	 * Held in a field so the dialog's button listeners can dismiss it.
	 */
	private AlertDialog dlgAddCamera = null;

	private class SearchResult {
		public String UID;
		public String SIP;
		/**
		 * Stored but never shown or returned.
		 */
		public int nPORT;

		public SearchResult(String uid, String sip, int nport) {
			UID = uid;
			SIP = sip;
			nPORT = nport;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gfcamerasearch_activity);

		lstSearchLanDvs = (ListView) findViewById(R.id.lstlandvs);
		adapter = new SearchResultListAdapter(this);
		lstSearchLanDvs.setAdapter(adapter);

		lstSearchLanDvs
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// A device already in ClsCamera5d's list only gets a toast. getView shows
						// such rows in grey.
						final SearchResult r = listResult.get(position);
						if (ClsCamera5d.isExistDevice(r.UID)) {
							Toast.makeText(GFSearchLanDvsActivity.this,
									"摄像机已经被添加.", Toast.LENGTH_SHORT).show();
							return;
						}

						// Wraps the activity in the HoloAlertDialog theme before building the
						// dialog from the modify_security_code layout.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								new ContextThemeWrapper(
										GFSearchLanDvsActivity.this,
										R.style.HoloAlertDialog));
						dlgAddCamera = builder.create();

						dlgAddCamera.setTitle("添加摄像机");
						dlgAddCamera.setIcon(android.R.drawable.ic_menu_more);

						LayoutInflater inflater = dlgAddCamera.getLayoutInflater();
						View v = inflater.inflate(R.layout.modify_security_code,
								null);
						dlgAddCamera.setView(v);

						final EditText editDvsName = (EditText) v
								.findViewById(R.id.editdvsname);
						final EditText edtNewPassword = (EditText) v
								.findViewById(R.id.edtNewPassword);
						Button btnOK = (Button) v.findViewById(R.id.btnOK);
						Button btnCancel = (Button) v
								.findViewById(R.id.btnCancel);

						btnOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The fields are read only when OK is pressed, so an empty name or
								// password is passed on as an empty string.
								String devName = editDvsName.getText()
										.toString();
								String pwd = edtNewPassword.getText().toString();
								dlgAddCamera.dismiss();

								// 通知调用者
								Bundle bd = new Bundle();
								// Only the nickname, UID and view password vary. The database id
								// is 0, the view account is "admin", quality is 3, the channel is
								// 0, and dev_name and dev_pwd are empty.
								bd.putLong("db_id", 0);
								bd.putString("dev_nickname", devName);
								bd.putString("dev_uid", r.UID);
								bd.putString("dev_name", "");
								bd.putString("dev_pwd", "");
								bd.putString("view_acc", "admin");
								bd.putString("view_pwd", pwd);
								bd.putInt("video_quality", 3);
								bd.putInt("camera_channel", 0);

								Intent intent = new Intent();
								intent.putExtras(bd);
								GFSearchLanDvsActivity.this.setResult(RESULT_OK, intent);
								GFSearchLanDvsActivity.this.finish();
							}
						});
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlgAddCamera.dismiss();
							}
						});
						dlgAddCamera.show();
					}
				});

		// A new search starts each time the activity is created.
		searchDevice();
	}

	private void searchDevice() {
		Toast.makeText(this, "开始搜索局域网设备...", Toast.LENGTH_SHORT).show();
		// run_search runs on its own thread, so the search does not block the UI thread.
		Thread tSearch = new Thread(run_search);
		tSearch.start();
	}

	Runnable run_search = new Runnable() {
		@Override
		public void run() {
			// Found into a list of its own; the handler puts it in place of the shown one on the UI thread.
			List<SearchResult> found = new ArrayList<SearchResult>();

			Camera.SearchLANInfo();
			st_LanSearchInfo[] arrResp = Camera.SearchLANInfo();

			if (arrResp != null && arrResp.length > 0) {
				for (st_LanSearchInfo r : arrResp) {
					// trim also removes trailing NUL padding, since it strips every character at
					// or below a space.
					String uid = new String(r.UID).trim();
					String sip = new String(r.IP).trim();
					found.add(new SearchResult(uid, sip, r.port));
				}
			}
			// Posted even when the list is empty, so the handler can show its toast.
			handler.obtainMessage(0, found).sendToTarget();
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) { 
				// Clearing and refilling, instead of reassigning, keeps the adapter bound to the
				// same list.
				listResult.clear(); // 先清空
				listResult.addAll((List<SearchResult>) msg.obj);
				adapter.notifyDataSetChanged();
				// Shows a toast when the search found nothing.
				if (listResult == null || listResult.size() <= 0) {
					Toast.makeText(GFSearchLanDvsActivity.this, "\u5a0c\u2103\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef1\u3220\ufffd\u677f\ufffd\ufffd\ufffd\ufffd\ufffd\u7f03\ufffd\u7481\u60e7\ufffd\ufffd.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Static wrapper used by the adapter to grey out devices that are already added.
	 */
	public static Boolean checkUIDExist(String uid) {
		return ClsCamera5d.isExistDevice(uid);
	}

	private class SearchResultListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SearchResultListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count and items come straight from listResult; each item's id is its position.
			return listResult.size();
		}

		@Override
		public Object getItem(int position) {
			return listResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			SearchResult r = (SearchResult) getItem(position);

			// Inflates a row only when there is none to reuse, and caches its two TextViews in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gflandvs_resultcell,
						null);
				holder = new ViewHolder();
				holder.uid = (TextView) convertView.findViewById(R.id.lanshuid);
				holder.sip = (TextView) convertView
						.findViewById(R.id.lanshusip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.uid.setText(r.UID);
			holder.sip.setText(r.SIP);

			// Both colours must be set every time because recycled rows keep the colour of their
			// last use.
			if (checkUIDExist(r.UID)) {
				holder.uid.setTextColor(Color.GRAY);
				holder.sip.setTextColor(Color.GRAY);
			} else {
				holder.uid.setTextColor(Color.BLACK);
				holder.sip.setTextColor(Color.BLACK);
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView uid;
			public TextView sip;
		}
	}
}
