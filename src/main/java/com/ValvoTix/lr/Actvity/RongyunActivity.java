/*
 * Reads a token and a callee id from the launching intent, connects to the RongCloud IM server
 * with that token, and on success opens the outgoing single video call screen for that callee.
 * Once the call screen is started, the activity finishes itself. If a call is already active or
 * there is no network, it shows a toast and stays open. On a bad token or a connection error it
 * only logs or shows a toast.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ValvoTix.lr.MyApplication;

import io.rong.callkit.R;
import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongyunActivity extends Activity{
    private String RyToken = "";//token
    private String InviteUserId = "";//呼叫方
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    /**
     * Nothing but reading the extras happens unless the current process name equals the package
     * name, so in any other process init returns with no connection.
     */
    private void init() {
        Intent activityIntent = getIntent();
        // An absent extra gives null rather than an empty string, so only an explicitly empty
        // token takes the toast-and-finish branch.
        RyToken = activityIntent.getStringExtra("RyToken");
        InviteUserId = activityIntent.getStringExtra("InviteUserId");//呼叫方id
        /** 建立与服务器的连接 */
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            Log.e("error", "_____________________________");
            if ("".equals(RyToken)) {
                Toast.makeText(this,"获取不到token",Toast.LENGTH_LONG).show();
                finish();
            } else {
                RongIM.connect(RyToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.e("TAG", "ConnectCallback connect onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String userid) {
                        Log.e("LoginActivity", "--onSuccess" + userid);
                        Log.e("LoginActivity", "呼叫id:" + InviteUserId);
                        RongCallSession profile = RongCallClient.getInstance().getCallSession();
                        // A null session, or one whose active time is 0, lets the new call go
                        // ahead; only a positive active time blocks it.
                        if (profile != null && profile.getActiveTime() > 0) {
                            Toast.makeText(MyApplication.getMyApplication(), RongyunActivity.this.getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ConnectivityManager connectivity = (ConnectivityManager) RongyunActivity.this
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connectivity.getActiveNetworkInfo();
                        if (info == null || !info.isConnected() || !info.isAvailable()) {
                            Toast.makeText(MyApplication.getMyApplication(), RongyunActivity.this.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // setPackage limits this implicit call action to this app, and
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
                            // application context, not an activity.
                            Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
                            intent.putExtra("targetId", InviteUserId);
                            intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage(RongyunActivity.this.getPackageName());
                            RongyunActivity.this.getApplicationContext().startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        Log.e("error", "_____________________________3" + e);
                        // The activity stays open after an error toast, and the connection is not
                        // retried.
                        Toast.makeText(RongyunActivity.this,"错误信息："+e,Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }
}
