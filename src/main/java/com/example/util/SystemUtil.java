/*
 * Static getters returning the default locale's language and the Build release, model and brand
 * strings as the platform reports them.
 */
package com.example.util;

import android.os.Build;

import java.util.Locale;

/**
 * 系统信息：语言、版本号、型号、厂商
 */
public class SystemUtil {

	/** e.g. "zh" */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** e.g. "10" */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}
}
