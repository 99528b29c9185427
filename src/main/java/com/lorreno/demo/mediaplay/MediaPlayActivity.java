/*
 * Shows which channel a play screen is for. It reads the channel id, the play type and a title
 * string id from the intent, then looks the channel up through the Business singleton. It writes
 * the channel's name, device code, index, live or record mode and offline state into the play
 * window's text.
 */
package com.lorreno.demo.mediaplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorreno.demo.R;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;

/**
 * Plays one channel (extras UUID, TYPE 1 = live, MEDIA_TITLE = string id). The picture comes from
 * the platform's native player, which is not part of this app: the play window shows the channel
 * that is being played.
 */
public class MediaPlayActivity extends Activity {
	public static final int IS_VIDEO_ONLINE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_video);

		String uuid = getIntent().getStringExtra("UUID");
		// A missing TYPE counts as live, so record is shown only when an explicit other value is
		// passed.
		int type = getIntent().getIntExtra("TYPE", IS_VIDEO_ONLINE);
		// MEDIA_TITLE holds a string resource id, not text; setText(int) resolves it.
		int title = getIntent().getIntExtra("MEDIA_TITLE", R.string.live_play_name);
		((TextView) findViewById(R.id.title_center)).setText(title);

		ChannelInfo channel = Business.getInstance().getChannel(uuid);
		TextView window = (TextView) findViewById(R.id.live_window_content);
		// When no channel is found, the bare UUID extra is shown instead.
		if (channel == null) {
			window.setText(uuid);
		} else {
			// Example: name Gate, code D1, index 2, type 1 and not online give "Gate\nD1 / 2\nlive
			// (offline)".
			window.setText(channel.getName() + "\n" + channel.getDeviceCode() + " / " + channel.getIndex()
					+ (type == IS_VIDEO_ONLINE ? "\nlive" : "\nrecord") + (channel.isOnline() ? "" : " (offline)"));
		}
	}
}
