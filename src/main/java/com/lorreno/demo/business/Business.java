/*
 * Talks to the open platform through one shared instance. init sets the app credentials and host,
 * and setToken supplies the token that getChannelList sends. Each public call runs request on a
 * new thread and reports through a Handler message. request builds the signed system block, posts
 * the JSON and unwraps result.data. getChannelList also replaces the cached channel list that
 * getChannel searches under its own lock.
 */
package com.lorreno.demo.business;

import android.os.Handler;
import android.os.Message;

import com.lorreno.demo.business.entity.ChannelInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client of the camera open platform: each call posts {system, params, id} to /openapi/METHOD on
 * a worker thread and answers the caller's Handler with what 0 and the result, or what -1 and the
 * platform's message. The address is https://HOST unless the setting "lecheng.openapi.url" names
 * another.
 */
public class Business {
	private static Business instance;
	private String mAppId;
	private String mAppSecret;
	private String mHost;
	private String mToken;
	private final List<ChannelInfo> mChannels = new ArrayList<ChannelInfo>();

	/**
	 * The message object of getChannelList: resp holds the List<ChannelInfo> on success, mMsg the
	 * error text on failure and "" on success.
	 */
	public static class RetObject {
		public Object resp;
		public String mMsg;
	}

	/**
	 * Created on first use under the class lock; init, and setToken for the channel list, must run
	 * before any call that sends them.
	 */
	public static synchronized Business getInstance() {
		if (instance == null) {
			instance = new Business();
		}
		return instance;
	}

	public void init(String appId, String appSecret, String host) {
		mAppId = appId;
		mAppSecret = appSecret;
		mHost = host;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/** The admin access token of the account bound to the phone number: obj = the token. */
	public void adminlogin(final String phoneNumber, final Handler handler) {
		// A new thread per call; the message is handled on the Handler's own thread, not this one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject().put("phone", phoneNumber);
					JSONObject data = request("accessToken", params);
					handler.obtainMessage(0, data.getString("accessToken")).sendToTarget();
				} catch (Exception e) {
					// The message is the platform's msg for a result error, or an HTTP, I/O or
					// JSON error text.
					handler.obtainMessage(-1, e.getMessage()).sendToTarget();
				}
			}
		}).start();
	}

	/** The channels of every device of the account: obj = a RetObject whose resp is the list. */
	public void getChannelList(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RetObject ret = new RetObject();
				try {
					// The query range is fixed at "1-10"; mToken is read here, on the worker
					// thread, at the time of the call.
					JSONObject data = request("deviceList", new JSONObject().put("token", mToken).put("queryRange", "1-10"));
					List<ChannelInfo> list = new ArrayList<ChannelInfo>();
					JSONArray devices = data.getJSONArray("devices");
					for (int i = 0; i < devices.length(); i++) {
						JSONObject device = devices.getJSONObject(i);
						JSONArray channels = device.getJSONArray("channels");
						for (int c = 0; c < channels.length(); c++) {
							JSONObject channel = channels.getJSONObject(c);
							// channelName and channelOnline are optional and give "" and false
							// when absent; a missing deviceId or channelId throws and fails the
							// whole list.
							list.add(new ChannelInfo(device.getString("deviceId"), channel.getInt("channelId"),
									channel.optString("channelName"), channel.optBoolean("channelOnline")));
						}
					}
					// The list is built apart and swapped in under the lock, so getChannel never
					// sees a half-filled list; on failure the old cache stays.
					synchronized (mChannels) {
						mChannels.clear();
						mChannels.addAll(list);
					}
					ret.resp = list;
					ret.mMsg = "";
					handler.obtainMessage(0, ret).sendToTarget();
				} catch (Exception e) {
					ret.mMsg = e.getMessage();
					handler.obtainMessage(-1, ret).sendToTarget();
				}
			}
		}).start();
	}

	/** A channel from the last channel list, by its uuid. */
	public ChannelInfo getChannel(String uuid) {
		synchronized (mChannels) {
			for (ChannelInfo channel : mChannels) {
				// uuid is deviceCode-index as ChannelInfo builds it, e.g. device D, channel 2
				// gives "D-2".
				if (channel.getUuid().equals(uuid)) {
					return channel;
				}
			}
		}
		return null;
	}

	/** Posts one call and returns result.data; a result code other than "0" throws its message. */
	private JSONObject request(String method, JSONObject params) throws Exception {
		// Seconds since the epoch; time and nonce go into both the system block and the signature,
		// so both must use the same values.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// The same random nonce also serves as the request id.
		String nonce = UUID.randomUUID().toString();
		JSONObject system = new JSONObject().put("ver", "1.0").put("appId", mAppId).put("time", time)
				.put("nonce", nonce).put("sign", sign(time, nonce, mAppSecret));
		byte[] body = new JSONObject().put("system", system).put("params", params)
				.put("id", nonce).toString().getBytes(StandardCharsets.UTF_8);

		// A system property with that key replaces the https host address.
		String base = System.getProperty("lecheng.openapi.url", "https://" + mHost);
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/openapi/" + method).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body);
		}
		// Any status other than 200 throws before the body is read.
		if (conn.getResponseCode() != 200) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				read.write(buf, 0, n);
			}
		}
		// The body is decoded once all chunks are gathered, so a UTF-8 character split across two
		// reads stays whole; a body without a result object throws.
		JSONObject result = new JSONObject(read.toString("UTF-8")).getJSONObject("result");
		// optString gives "" when code is absent, which also counts as failure.
		if (!"0".equals(result.optString("code"))) {
			throw new Exception(result.optString("msg"));
		}
		// A success without data gives an empty object, so a caller's getString on it throws a
		// JSONException rather than a NullPointerException.
		return result.optJSONObject("data") != null ? result.getJSONObject("data") : new JSONObject();
	}

	/** md5 hex of "time:T,nonce:N,appSecret:S", as the platform checks it. */
	public static String sign(String time, String nonce, String appSecret) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest(("time:" + time + ",nonce:" + nonce + ",appSecret:" + appSecret).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32
			// characters; & 0xff passes 0 to 255 as an int.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
