/*
 * Static helper that logs into a video service, fetches its channel list and opens a player for a
 * chosen channel. Init stores the context and listener in static fields, initializes the Business
 * singleton and starts an admin login. A successful login saves the token and then requests the
 * channel list, and the listener receives that list, or null on failure. PlayVedio uses the
 * context saved by Init, so Init must run first.
 */
package com.lorreno.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;

import java.util.List;

public class PlagLeChengVideo {

    /**
     * These fields are shared by every call, and a later Init replaces both the context and the
     * listener.
     */
    private static Context mContext=null;
    private  static OnListener mOnListener=null;

    public static abstract class OnListener {
        public abstract void OnChannelList(List<ChannelInfo> mChannelInfoList);
    }
    /**
     * The no-argument Handlers created here bind to the calling thread's Looper, so Init must be
     * called from a thread that has one, and both callbacks run on that thread.
     */
    public static void Init(Context context, String AppID, String AppSecret, String PhoneNumber, OnListener onListener) {
         mContext=context;
         mOnListener=onListener;

        //先init
        Business.getInstance().init(AppID, AppSecret, "openapi.lorreno.cn:443");

        //登录到乐橙
        Business.getInstance().adminlogin(PhoneNumber, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 carries the access token in obj. A what of 1 is neither handled nor
                // reported, so the listener hears nothing in that case. Any other value shows obj
                // as a toast and reports a null list.
                if (msg.what == 0) {

                    String accessToken = (String) msg.obj;// access_token
                    // 保存token
                    Business.getInstance().setToken(accessToken);
                    Log.d("Business", "admin sucess");
                    // The channel request is chained here so it runs only after the token has been
                    // stored.
                    loadChannelList();

                } else if(1 != msg.what) {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    if(mOnListener!=null)
                    {
                        mOnListener.OnChannelList(null);
                    }
                }

            }
        });
    }
    private static void loadChannelList() {
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // obj is cast before what is checked because both branches read the RetObject:
                // resp on success and mMsg on failure.
                Business.RetObject retObject = (Business.RetObject)msg.obj;
                if(msg.what == 0) {
                    List<ChannelInfo> mChannelInfoList = (List<ChannelInfo>)retObject.resp;
                    if(mOnListener!=null)
                    {
                        mOnListener.OnChannelList(mChannelInfoList);
                    }



                } else {
                    Toast.makeText(mContext, retObject.mMsg,   Toast.LENGTH_SHORT).show();
                    if(mOnListener!=null)
                    {
                        mOnListener.OnChannelList(null);
                    }
                }
            }
        }) ;
    }
    public static void PlayVedio(String guid)
    {
        Intent intent = new Intent(mContext, MediaPlayActivity.class);
        intent.putExtra("UUID", guid);
        intent.putExtra("TYPE", 1);
        // This puts the string resource id, an int, into the extra rather than the resolved text.
        intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
        // Required because mContext may be a non-Activity context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }



}
