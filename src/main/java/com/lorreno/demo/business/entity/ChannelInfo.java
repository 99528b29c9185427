/*
 * Fixed once built: the constructor sets every field and derives uuid, and only getters follow.
 */
package com.lorreno.demo.business.entity;

/**
 * One channel of a device on the open platform. The uuid names the channel to the player.
 */
public class ChannelInfo {
	private String uuid;
	private String deviceCode;
	private int index;
	private String name;
	private boolean online;

	public ChannelInfo(String deviceCode, int index, String name, boolean online) {
		this.deviceCode = deviceCode;
		this.index = index;
		this.name = name;
		this.online = online;
		// Joins device code and index with a hyphen, e.g. device D, index 3 gives "D-3";
		// Business.getChannel looks channels up by this value.
		this.uuid = deviceCode + "-" + index;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}
}
