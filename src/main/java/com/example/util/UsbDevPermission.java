/*
 * Keeps the device last found and its open connection between calls. getUsbFileDescriptor searches
 * by VID and PID, asks for permission when needed and opens the device. getUsbDevPath reports the
 * found device's node, and unUsbDevPermission closes the connection. Permission arrives later, so
 * a caller repeats getUsbFileDescriptor until it stops returning -2.
 */
package com.example.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * 按 VID/PID 查找 USB 读卡器，申请访问权限，打开设备并给出文件描述符和设备路径（/dev/bus/usb/...）
 */
public class UsbDevPermission {
	private static final String ACTION_USB_PERMISSION = "com.example.util.USB_PERMISSION";

	private final Context context;
	private final UsbManager usbManager;
	private UsbDevice device;
	private UsbDeviceConnection connection;

	public UsbDevPermission(Context context) {
		this.context = context;
		this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/**
	 * The file descriptor of the opened device with this VID and PID. -1: no such device; -2:
	 * no permission yet (asked for; the caller tries again); -3: it could not be opened.
	 */
	public int getUsbFileDescriptor(int vid, int pid) {
		// Cleared first, so after a -1 getUsbDevPath returns "".
		device = null;
		if (usbManager == null) {
			return -1;
		}
		for (UsbDevice d : usbManager.getDeviceList().values()) {
			if (d.getVendorId() == vid && d.getProductId() == pid) {
				device = d;
				// If several devices share the VID and PID, the first one listed is used.
				break;
			}
		}
		if (device == null) {
			return -1;
		}
		if (!usbManager.hasPermission(device)) {
			// the system asks the user; a later call finds the permission given
			Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
			usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_IMMUTABLE));
			return -2;
		}
		// The earlier connection is closed before reopening, so repeated calls leave one open
		// handle; the descriptor returned before becomes invalid.
		if (connection != null) {
			connection.close();
		}
		connection = usbManager.openDevice(device);
		if (connection == null) {
			return -3;
		}
		return connection.getFileDescriptor();
	}

	/** The device node of the device found last, e.g. /dev/bus/usb/001/002; "" if none. */
	public String getUsbDevPath() {
		return device == null ? "" : device.getDeviceName();
	}

	/** Closes the device. */
	public void unUsbDevPermission() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
