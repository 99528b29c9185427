/*
 * Queries the card reader's status through NativeFunc and shows each result as a coloured line at
 * the top of a scrolling list. Each click handler fills a 5-byte buffer from a native call. A
 * return of 0 turns byte 0 into a message; any other return reports that code as an error. Both
 * handlers pass their text to showMessage, which posts it to mhandler; the handler builds the
 * TextView, colours it by flag and prepends it.
 */
package com.example.mtreader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckStateActivity extends Activity {
	private Context mContext;
	/**
	 * Bound to the svCheckStateShow view; mhandler adds result lines to it.
	 */
	private LinearLayout llGroupCheckStateShow=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_state);	
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mContext = this;
		llGroupCheckStateShow = (LinearLayout) findViewById(R.id.svCheckStateShow);
	}
    
    public void GetDeviceStatusOnClick(View view)
    {
		String tips = "";
		byte[] Status = new byte[5];
		int st = NativeFunc.mt8GetDeviceStatus(Status);
		if (st == 0) {
			// Status[0] reads as a bit set: 1 is the contact channel, 2 contactless and 4 the
			// security module, so 5 = 1 + 4 reports contact plus security module; values above 7
			// leave tips empty, and an empty blue line is still shown.
			switch (Status[0]) {
			case 0:
				tips = "正常";
				break;
			case 1:
				tips = "接触卡通道异常";
				break;
			case 2:
				tips = "非接卡通道异常";
				break;
			case 3:
				tips = "接触卡和非接卡通道异常";
				break;
			case 4:
				tips = "安全模块通道异常";
				break;
			case 5:
				tips = "接触卡和安全模块通道异常";
				break;
			case 6:
				tips = "非接卡和安全模块通道异常";
				break;
			case 7:
				tips = "接触卡、非接卡和安全模块通道异常";
				break;
			default:
				break;
			}

			showMessage(tips, 1);

		} else {
			tips = "获取卡片状态失败灯失败，错误码:" + st;
			showMessage(tips, 0);
		}
    }
    
    public void GetContactlessCardStateOnClick(View view)
    {
		String tips = "";
		byte[] Status = new byte[5];
		int st = NativeFunc.mt8GetContactlessCardState(Status);
		if (st == 0) {

			// Only 0, 1 or 2 add text; any other card count still shows an empty blue line.
			if (Status[0] == 0) {
				tips += "无卡\n";
			} else if (Status[0] == 1) {
				tips += "一张卡\n";
			} else if (Status[0] == 2) {
				tips += "多卡\n";
			}

			showMessage(tips, 1);

		} else {
			tips = "获取非接触卡片状态失败，错误码:" + st;
			showMessage(tips, 0);
		}
    }
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The list is cleared all at once rather than trimmed: with 51 lines present, the next
			// message empties it and leaves 1 line.
			if (llGroupCheckStateShow.getChildCount() > 50) {
				llGroupCheckStateShow.removeAllViews();
			}
			String text = (String) msg.obj;
			TextView g_showtv = new TextView(mContext);
			g_showtv.setText(text);
			g_showtv.setTextSize(14);

			// Flag 1 is blue and 0 is red; any other flag adds nothing, although the list may
			// already have been cleared above.
			switch (msg.what) {
			case 1:
				g_showtv.setTextColor(Color.BLUE);
				llGroupCheckStateShow.addView(g_showtv, 0);
				break;
			case 0:
				g_showtv.setTextColor(Color.RED);
				llGroupCheckStateShow.addView(g_showtv, 0);
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	//显示信息
	public void showMessage(String message, int Flag)
    {
		Message msg = new Message();
        msg.obj = message;
		msg.what = Flag;
        mhandler.sendMessage(msg);

		try {
			// Blocks the calling thread for 5 ms after each post; the handler's own work is not
			// delayed.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
