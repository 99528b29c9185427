package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JARActivity extends BaseActivity{

    public static abstract class OnListener implements Serializable {
        public abstract void OnDataRequestSuccess(JARActivity activity, String dataOrg, String signature);
        public abstract void OnDataRequestFail(JARActivity activity, String errCode, String errStr);
    }
	
	protected String TNum="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TN_URL_01 = "http://203.0.113.11:6655//BAction/UnionPay";


        mContext = this;
        mHandler = new Handler(this);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // txnTime是交易时间
        Date curDate = new Date(System.currentTimeMillis());
        String   txnTime = formatter.format(curDate);
        this.merId = "YOUR_MERCHANT_ID";
        this.orderId = "FW"+txnTime;
        this.txnTime = txnTime;
        this.txnAmt = "50";

        mLoadingDialog = ProgressDialog.show(mContext, // context
                "", // title
                "正在努力的获取tn中,请稍候...", // message
                true); // 进度是否是不确定的，这只和创建进度条有关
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


}
