/*
 * Opens one remote camera by UID and, once its session reports connected, starts GFCameraView with
 * that camera's details. Play5dCamera(context, ...) makes a new instance whose Get5dCamera shows a
 * modal progress dialog, empties the shared static CameraList and DeviceList, and re-initialises
 * GFCamera. It then connects the new camera and sends its first queries. Session results come back
 * through receiveSessionInfo, which posts them to handler. Handler finds the camera and device
 * record by UUID, updates Status and Online, and closes the dialog. The static isOpening flag
 * blocks a second open until a final state or the dialog button clears it.
 */
package com.welrovio.sampledemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClsCamera5d
        implements IRegisterIOTCListener, MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * After Get5dCamera, CameraList and DeviceList each hold at most one entry, and the two
     * entries share the same UUID string, which is the key handler uses to find them.
     */
    public static List<GFCamera> CameraList = new ArrayList();
    /**
     * The synchronized wrapper guards only single calls, so iteration still needs the explicit
     * lock that isExistDevice takes.
     */
    public static List<GFDeviceInfo> DeviceList = Collections.synchronizedList(new ArrayList());
    /**
     * Static context from the most recent open. Play5dCamera(GFDeviceInfo) starts the viewer from
     * it, which is why that intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    static Context mContext;
    /**
     * Shared by all instances. It is set when an open begins and cleared on connected, unknown
     * device, state 8, wrong password, timeout, or the dialog's button. The connecting state and
     * state 3 leave it set.
     */
    public static boolean isOpening = false;
    ProgressDialog progressDialog;


    /** Whether a camera with this UID is in the device list, ignoring case. */
    public static boolean isExistDevice(String uid) {
        // Holding the list's own monitor stops another thread from changing it during the loop,
        // which would otherwise throw ConcurrentModificationException.
        synchronized (DeviceList) {
            for (GFDeviceInfo dev : DeviceList) {
                if (dev.UID.equalsIgnoreCase(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each call gets a new instance, so handler and progressDialog belong to that call alone. The
     * no-argument Handler binds to the calling thread's Looper, so the caller must be on a thread
     * that has one. The returned value is null in every case; the outcome shows only in DeviceList
     * and the started activity.
     */
    public static GFDeviceInfo Play5dCamera(Context context, String uid, String acc, String pwd, String nickname) {
        ClsCamera5d mClsCamera5d = new ClsCamera5d();
        return mClsCamera5d.Get5dCamera(context, uid, acc, pwd, nickname);
    }

    private GFDeviceInfo Get5dCamera(Context context, String uid, String acc, String pwd, String nickname) {
        // A second call while an open is in progress returns at once and leaves the lists and the
        // dialog untouched.
        if (isOpening) {
            return null;
        }
        isOpening = true;
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage("正在加载，请稍候...");
        progressDialog.setCancelable(false);
        // Button -2 is DialogInterface.BUTTON_NEGATIVE. Because the dialog is not cancelable, this
        // button is the only early exit. It clears isOpening, so a new open can start even while
        // this connection is still pending.
        progressDialog.setButton(-2, "确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                progressDialog.cancel();
                isOpening = false;
            }
        });
        progressDialog.show();

        // Clearing both lists and re-initialising GFCamera before creating the new camera drops
        // any earlier camera, so handler's UUID lookups can match only this one.
        CameraList.clear();
        DeviceList.clear();
        GFCamera.uninit();
        mContext = context;
        GFCamera.init();
        GFCamera cameraTemp = new GFCamera(nickname, uid, acc, pwd);
        GFDeviceInfo devTemp = new GFDeviceInfo(0, cameraTemp.getUUID(),
                nickname, uid, acc, pwd, "", 0, 0, null);
        devTemp.ShowTipsForFormatSDCard = true;
        DeviceList.add(devTemp);
        // The listener is registered before connect and start so that session callbacks from those
        // calls reach receiveSessionInfo.
        cameraTemp.registerIOTCListener(this);
        cameraTemp.connect(uid);
        cameraTemp.start(0, acc, pwd);
        // Both requests go out on channel 0 right after start. GFCamera.receiveIOCtrlData parses
        // the supported-stream reply and may start further channels.
        cameraTemp.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_SUPPORT_STREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
        cameraTemp.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        CameraList.add(cameraTemp);

        return null;
    }

    /**
     * Does nothing for a null or offline record. Otherwise it passes the record's identity,
     * status, view credentials and channel index as extras to the viewer activity.
     */
    private void Play5dCamera(GFDeviceInfo mDeviceInfo) {
        if (mDeviceInfo == null)
            return;
        if (!mDeviceInfo.Online)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mDeviceInfo.UID);
        bundle.putString("dev_uuid", mDeviceInfo.UUID);
        bundle.putString("dev_nickname", mDeviceInfo.NickName);
        bundle.putString("conn_status", mDeviceInfo.Status);
        bundle.putString("view_acc", mDeviceInfo.View_Account);
        bundle.putString("view_pwd", mDeviceInfo.View_Password);
        bundle.putInt("camera_channel", mDeviceInfo.ChannelIndex);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, GFCameraView.class);
        mContext.startActivity(intent);
    }

    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    public void receiveFrameDataForHardDecord(Camera camera, int avChannel, Bitmap bmp, int width, int height) {
    }

    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    /**
     * Runs on whatever thread the camera library calls back on. It sends the camera's UUID plus
     * the result code (as msg.what) to handler, which moves all state changes and dialog work onto
     * the handler's thread.
     */
    public void receiveSessionInfo(Camera camera, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((GFCamera) camera).getUUID());
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }

    public void onMediaScannerConnected() {
    }

    public void onScanCompleted(String path, Uri uri) {
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String requestDevice = data.getString("requestDevice");
            int i;

            GFDeviceInfo mGFDeviceInfo = null;

            // Both searches compare UUIDs ignoring case. With at most one entry per list, each
            // search finds that entry or leaves its variable null.
            for (i = 0; i < DeviceList.size(); i++) {
                if (DeviceList.get(i).UUID.equalsIgnoreCase(requestDevice)) {
                    mGFDeviceInfo = DeviceList.get(i);
                    break;
                }
            }
            GFCamera mGFCamera = null;

            for (i = 0; i < CameraList.size(); i++) {
                if (CameraList.get(i).getUUID().equalsIgnoreCase(requestDevice)) {
                    mGFCamera = CameraList.get(i);
                    break;
                }
            }
            switch (msg.what) {
                case Camera.CONNECTION_STATE_CONNECTING: {    //设备连接中
                    // While connecting, the record is marked offline only if the session or
                    // channel 0 is not yet up.
                    if (mGFCamera != null && ((!mGFCamera.isSessionConnected())
                            || (!mGFCamera.isChannelConnected(0)))) {
                        if (mGFDeviceInfo != null) {
                            mGFDeviceInfo.Status = "连接中";
                            mGFDeviceInfo.Online = false;
                        }
                    }
                    break;
                }
                case Camera.CONNECTION_STATE_CONNECTED: {    //设备在线
                    // The viewer opens only when the session really is connected and a record
                    // exists. The dialog closes and isOpening clears whether or not the viewer
                    // opened.
                    if ((mGFCamera != null && mGFCamera.isSessionConnected()
                            && (mGFDeviceInfo != null))) {
                        mGFDeviceInfo.Status = "在线";
                        mGFDeviceInfo.Online = true;
                        Log.e("admindemo", mGFDeviceInfo.Status);
                        Play5dCamera(mGFDeviceInfo);
                    }

                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    isOpening = false;
                    break;
                }
                case 3: {    //设备离线
                    // State 3 marks the record offline and disconnects the camera. The dialog
                    // stays open and isOpening stays set.
                    if (mGFDeviceInfo != null) {
                        mGFDeviceInfo.Status = "离线";
                        mGFDeviceInfo.Online = false;
                    }
                    if (mGFCamera != null) {
                        mGFCamera.disconnect();
                    }
                    break;
                }
                case Camera.CONNECTION_STATE_UNKNOWN_DEVICE: {    //无效设备
                    if (mGFDeviceInfo != null) {
                        mGFDeviceInfo.Status = "未知设备";
                        mGFDeviceInfo.Online = false;
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    isOpening = false;
                    break;
                }
                case 8: {    //连接失败
                    if (mGFDeviceInfo != null) {
                        mGFDeviceInfo.Status = "连接失败";
                        mGFDeviceInfo.Online = false;
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    isOpening = false;
                    break;
                }
                case Camera.CONNECTION_STATE_WRONG_PASSWORD: {    //无效密码
                    if (mGFDeviceInfo != null) {
                        mGFDeviceInfo.Status = "密码错误";
                        mGFDeviceInfo.Online = false;
                    }
                    if (mGFCamera != null) {
                        mGFCamera.disconnect();
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    isOpening = false;
                    break;
                }
                case Camera.CONNECTION_STATE_TIMEOUT: {    //连接超时
                    if (mGFDeviceInfo != null) {
                        mGFDeviceInfo.Status = "连接超时";
                        mGFDeviceInfo.Online = false;
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    isOpening = false;
                    break;
                }
                default:
                    break;
            }    //end switch

            // After every message, whatever its state, the record's Mode is refreshed from the
            // camera's current session mode.
            if (mGFDeviceInfo != null) {
                mGFDeviceInfo.Mode = mGFCamera.getSessionMode();
            }

            super.handleMessage(msg);
        }
    };


}
