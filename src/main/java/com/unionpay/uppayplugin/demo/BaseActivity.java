/*
 * Fetches a transaction number (tn) over HTTP on a worker thread and hands it to a payment plugin
 * on the UI thread. A click, or a subclass, shows mLoadingDialog and then starts a Thread on this
 * Runnable. run() builds a query from merId, orderId, txnTime and txnAmt, reads the whole response
 * as the tn, and posts it through mHandler. handleMessage then dismisses the dialog and either
 * shows a network error or calls doStartUnionPayPlugin. onCreate must run before run(), because
 * mHandler is created there; the plugin's answer returns through onActivityResult.
 */
package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements Handler.Callback,
		Runnable {
	public static final String LOG_TAG = "PayDemo";

	 public static final int PLUGIN_NOT_INSTALLED = -1;
	 public static final int PLUGIN_VALID = 0;
	 public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Fixed at "01", so handleMessage always passes "01" as the mode and verify always receives
	 * "01".
	 */
	private final String mMode = "01";
	protected Context mContext = null;
	protected int mGoodsIdx = 0;
	protected Handler mHandler = null;
	protected ProgressDialog mLoadingDialog = null;

	/**
	 * Static, so it is shared by every instance; JARActivity.onCreate reassigns it, and run() uses
	 * whichever value was assigned last.
	 */
	public static String TN_URL_01 = "http://203.0.113.10:6655/BAction/UnionPay";



	public abstract void doStartUnionPayPlugin(Activity activity, String tn,
			String mode);

	public abstract void updateTextView(TextView tv);

	protected final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e(LOG_TAG," " + v.getTag());
			// The clicked view's tag must be an Integer; any other type throws ClassCastException,
			// and a null tag throws NullPointerException on unboxing.
			mGoodsIdx = (Integer)v.getTag();
			mLoadingDialog = ProgressDialog.show(mContext, // context
					"", // title
					"正在努力的获取tn中,请稍候...", // message
					true); // 进度是否是不确定的，这只和创建进度条有关
			// Each click starts a new thread, so repeated clicks run overlapping requests that
			// each post their own message.
			new Thread(BaseActivity.this).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.e(LOG_TAG, " " + msg.obj);
		// Both code paths that start run() show mLoadingDialog first, so it is non-null when the
		// message arrives.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		// run() leaves tn null when any exception occurs, and an empty response body yields "";
		// both cases show the retry alert instead of starting the plugin.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;

			final String Entry01 = "01";
			// Because mMode is "01", Entry always resolves to Entry01.
			String Entry = mMode.equalsIgnoreCase("01") ? Entry01
					: "00";

			doStartUnionPayPlugin(this, tn, Entry);
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result that carries no Intent ends here without reading pay_result.
		if (data == null) {
			return;
		}

		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					// result_data must be a JSON object with "sign" and "data" keys; if either key
					// is missing, the JSONException is caught and verify is not called.
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					verify(dataOrg, sign, mMode);
				} catch (JSONException e) {
				}
			}
		} else if (str.equalsIgnoreCase("fail")) {
		} else if (str.equalsIgnoreCase("cancel")) {
		}
	}

	protected boolean verify(String msg, String sign64, String mode) {
		return true;
	}

	/**
	 * These order fields must be set before run() starts, because they are appended as query
	 * parameters; an unset field is sent as an empty value.
	 */
	public String merId = "";
	public String orderId = "";
	public String txnTime = "";

	public String txnAmt = "";

	/*
	 * 联网获取流水号，不能在UI线程中执行。
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Stays null when the connection or the read fails, which handleMessage treats as a
		// network error.
		String tn = null;
		InputStream is;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			formatter.format(curDate);

			String url = TN_URL_01 + "?merId="+merId+"&orderId="+orderId
					+"&txnTime="+txnTime+"&txnAmt="+txnAmt;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			// Connect timeout of 120000 ms, which is two minutes.
			ucon.setConnectTimeout(120000);
			is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos  = new ByteArrayOutputStream();
			// Reads one byte at a time until read() returns -1 at end of stream, so the whole
			// response body becomes the tn.
			while( (i=is.read()) != -1)
			{
				baos.write(i);
			}

			tn = baos.toString();
			is.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A message is sent even after a failure, so the loading dialog is always dismissed on the
		// UI thread.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}

	int startpay(Activity act, String tn, int serverIdentifier) {

		return 0;
	}
}
