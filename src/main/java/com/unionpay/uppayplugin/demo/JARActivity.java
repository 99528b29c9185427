/*
 * Starts a payment as soon as it opens. onCreate reads the order fields and a callback session id
 * from the launching Intent, shows the loading dialog and starts the inherited tn fetch without
 * waiting for a click. When the tn arrives, doStartUnionPayPlugin records it and calls
 * UPPayAssistEx.startPay. The plugin's pay_result comes back in onActivityResult, which forwards
 * it to the caller recorded in mFeatureInfoModel and then closes the activity.
 */
package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;

import org.json.JSONArray;

public class JARActivity extends BaseActivity{

    /**
     * Implementations receive either the signed result data or an error code and message, together
     * with the JARActivity concerned.
     */
    public static abstract class OnListener implements Serializable {
        public abstract void OnDataRequestSuccess(JARActivity activity, String dataOrg, String signature);
        public abstract void OnDataRequestFail(JARActivity activity, String errCode, String errStr);
    }
	
	/**
	 * Holds the last tn handed to the plugin.
	 */
	protected String TNum="";

	/** The page's call that asked for this payment, where pay_result goes. */
	public FeatureInfo mFeatureInfoModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the thread below starts, so run() uses the unionpay.tn.url system
        // property if it is set, and the default otherwise.
        TN_URL_01 = System.getProperty("unionpay.tn.url", "http://203.0.113.11:6655//BAction/UnionPay");


        mContext = this;
        mHandler = new Handler(this);

        // onActivityResult checks this for null before replying.
        mFeatureInfoModel = GlobalData.GetFeatureInfo(getIntent().getStringExtra("CallBackSessionID"));
        // txnTime是交易时间 (yyyyMMddHHmmss)
        this.merId = getIntent().getStringExtra("merId");
        // getStringExtra returns null for a missing extra, and string concatenation in run() then
        // sends the text "null".
        this.orderId = getIntent().getStringExtra("orderId");
        this.txnTime = getIntent().getStringExtra("txnTime");
        this.txnAmt = getIntent().getStringExtra("txnAmt");

        mLoadingDialog = ProgressDialog.show(mContext, // context
                "", // title
                "正在努力的获取tn中,请稍候...", // message
                true); // 进度是否是不确定的，这只和创建进度条有关
        // The fetch starts immediately; handleMessage later launches the plugin with the received
        // tn.
        new Thread(this).start();
    }

    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		TNum = tn;
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

	@Override
	public void updateTextView(TextView tv) {
	}

	/** The plugin's pay_result (success, fail or cancel) goes to the page: OK on success, else ERROR. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class runs first, so a successful result with result_data reaches verify before
		// the reply is sent.
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		// Without a recorded caller no reply is sent, but the activity still finishes.
		if (mFeatureInfoModel != null) {
			JSONArray newArray = new JSONArray();
			newArray.put(payResult);
			MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), newArray,
					"success".equalsIgnoreCase(payResult) ? MyApplication.OK : MyApplication.ERROR, false);
		}
		// Reached only when data is non-null; a null result returns earlier and leaves the
		// activity open.
		finish();
	}


}
