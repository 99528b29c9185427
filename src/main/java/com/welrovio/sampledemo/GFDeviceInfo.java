/*
 * Plain mutable record of one camera's list entry. The constructor fills the identity, login and
 * state fields, while Online, the SD card tip flag and Mode start at their defaults.
 */
package com.welrovio.sampledemo;

import android.graphics.Bitmap;

/**
 * One camera as the screens show it: identity, login, channel and connection state. The camera
 * object of the same device carries the same UUID.
 */
public class GFDeviceInfo {
	public long DBID;
	/**
	 * Compared with the camera object's UUID to pair this entry with its connection.
	 */
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
	public String Status;
	public int EventCount;
	public int ChannelIndex;
	public Bitmap Snapshot;
	public boolean Online = false;
	public boolean ShowTipsForFormatSDCard = false;
	public int Mode = -1;

	public GFDeviceInfo(long dbId, String uuid, String nickName, String uid, String viewAccount,
			String viewPassword, String status, int eventCount, int channelIndex, Bitmap snapshot) {
		DBID = dbId;
		UUID = uuid;
		NickName = nickName;
		UID = uid;
		View_Account = viewAccount;
		View_Password = viewPassword;
		Status = status;
		EventCount = eventCount;
		ChannelIndex = channelIndex;
		Snapshot = snapshot;
	}
}
