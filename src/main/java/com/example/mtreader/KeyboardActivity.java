/*
 * Shows the activity_keyboard layout in a window without a title bar; nothing here talks to the
 * reader.
 */
package com.example.mtreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 密码键盘界面：本读卡器接口（NativeFunc）没有密码键盘命令，此界面只作提示
 */
public class KeyboardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_keyboard);
	}
}
