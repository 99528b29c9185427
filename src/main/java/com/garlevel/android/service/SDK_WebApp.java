/*
 * Acts as a short-lived launcher: on creation it starts PandoraEntry in a new task, then finishes
 * itself shortly afterwards.
 */
package com.garlevel.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import io.dcloud.PandoraEntry;

public class SDK_WebApp extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, PandoraEntry.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
		// The Handler is created on the thread running onCreate, so finish runs on that thread's
		// looper 20 ms after the launch request.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SDK_WebApp.this.finish();
			}
		}, 20);
	}
}
