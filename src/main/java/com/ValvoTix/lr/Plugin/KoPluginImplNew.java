/*
 * Bridges calls from an H5 web page to native Android features: ID-card OCR and card readers,
 * health-measurement devices, IP cameras, payment, app launching and updates, launcher badges,
 * RongCloud chat and video calls, and runtime permissions. Most entry points receive a JSONArray
 * whose index 0 is the H5 callback ID and whose index 1 is a JSON object string, which Gson parses
 * into a LinkedTreeMap. Methods that hand work to another activity register a FeatureInfo
 * (webview, callback ID, random session ID) in GlobalData and pass the session ID as the
 * "CallBackSessionID" extra, so that activity can answer the right H5 callback later. Device SDKs
 * that report through listeners get a fresh anonymous listener on each call; the listener captures
 * the webview and callback ID and replies through MyApplication.execCallback. RongCloud chat state
 * flows between methods through instance fields: ConnectRongCloud stores the token that
 * InviteVideoCalls later forwards.
 */
package com.ValvoTix.lr.Plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ValvoTix.lr.Actvity.ClineUpdate.DownLoadUpdate;
import com.ValvoTix.lr.Actvity.IDCardActivity;
import com.ValvoTix.lr.Actvity.JJNSActivity;
import com.ValvoTix.lr.Actvity.JJNiaoYeActivity;
import com.ValvoTix.lr.Actvity.JJTiWenActivity;
import com.ValvoTix.lr.Actvity.JJTiZhongActivity;
import com.ValvoTix.lr.Actvity.JJTzhiActivity;
import com.ValvoTix.lr.Actvity.JJXZActivity;
import com.ValvoTix.lr.Actvity.JJXueTangActivity;
import com.ValvoTix.lr.Actvity.JJXueYaActivity;
import com.ValvoTix.lr.Actvity.MyServer;
import com.ValvoTix.lr.Actvity.NWXueYangActivity;
import com.ValvoTix.lr.Actvity.RongyunActivity;
import com.ValvoTix.lr.Actvity.TCL_JKGL_XDActivity;
import com.ValvoTix.lr.Actvity.VlcActivity;
import com.ValvoTix.lr.Actvity.XueYangActivity;
import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.Entity.UserEntity;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;
import com.unionpay.uppayplugin.demo.JARActivity;
import com.acs.btdemo.CardReaderActivity;
import com.acs.btdemo.ClsReadCard;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.minovel.sample.ClsScanningIdCard;
import com.example.mtreader.ClsReadIdCard;
import com.example.pm10_sdk_demo.Pm10Xd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.welrovio.sampledemo.ClsCamera5d;
import com.lorreno.demo.PlagLeChengVideo;
import com.lorreno.demo.business.entity.ChannelInfo;

import oblatix.ezopensdk.demo.KoEzPlayer;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods are looked up by name from H5, so their names and the (webview, JSONArray)
 * signature form the JavaScript-facing contract. Because Gson maps any JSON number in an
 * Object-typed map to a Double, numeric arguments read with toString() arrive as text such as
 * "1.0" rather than "1". Callers should therefore pass them as JSON strings.
 */
public class KoPluginImplNew {

    static final String TAG = KoPluginImplNew.class.getSimpleName();

    /**
     * Debounce window in milliseconds. It is shared through one lastClickTime by
     * PlayWuDunCameraPluginFunction, JkezPluginFunction and PlayCameraPluginFunction, so a call to
     * any of them silently ignores a call to any other that arrives within one second.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;

    /**
     * Static so the static getIDCardInfo can reply without an instance. Each OCR call overwrites
     * it, so only the most recently started OCR request can receive a result.
     */
    private static IWebview iWebview;
    /**
     * Callback ID paired with iWebview. It is set by both OCR entry points and read by
     * getIDCardInfo.
     */
    private static String CallBackID;

    /**
     * Holds the activity intent chosen by the CType branch in JkezPluginFunction; it is reassigned
     * on every matched call.
     */
    private Intent intent;

    private final int BUFF_SIZE = 10240;

    /**
     * Kept across calls, but JkezPluginFunction always overwrites it before use. It becomes ""
     * when H5 sends null, "null", "", or "0" as text, and otherwise takes the value's string form.
     */
    private String height = "";

    /**
     * Set to true by InviteVideoCalls just before RongyunActivity is started; nothing in this
     * class sets it back to false.
     */
    public static boolean flag;

    /**
     * RongCloud token saved by ConnectRongCloud and forwarded as the "RyToken" extra by
     * InviteVideoCalls. If InviteVideoCalls runs before any connect call, the empty initial value
     * is what gets sent.
     */
    String RyToken = "";
    /**
     * Last invited user ID; overwritten by each of the invite methods before it is used.
     */
    private String InviteUserId = "";
    private String InviteName = "";
    /**
     * Time of the last accepted debounced call, compared against FAST_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;

    /**
     * Forwards both the application and the given context to MyApplication.onCreate. The context
     * must be an Activity, or the cast throws ClassCastException.
     */
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        MyApplication.onCreate((Application) pContext.getApplicationContext(), (Activity) pContext);
    }

    /**
     * Read by getApplicationInfo; this class itself never assigns it.
     */
    Context mBase;

    /**
     * One reader instance per plugin object. ZM_IDCardReader reuses it, so its "init" and
     * "readcard" actions act on the same device session.
     */
    ClsReadIdCard mClsReadCard = new ClsReadIdCard();
    /**
     * Reused by every YH_ScanningIdCard call, which re-initialises it and replaces its listener
     * each time.
     */
    ClsScanningIdCard mClsScanningIdCard = new ClsScanningIdCard();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Bluetooth
     * callbacks post dialogs and toasts through it so they run on that thread rather than the
     * SDK's callback thread.
     */
    Handler mHandler = new Handler();

    /**
     * Last badge count applied on the manufacturer branch of H5Chat; it is used to skip repeats.
     */
    public int mh5Count = 0;

    /**
     * Only shows a native toast. The prepared array is never sent back, so H5 gets no callback
     * from this call.
     */
    public void Test(Object pWebview, JSONArray array) {
        String inArgu = array.optString(0);

        PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "这是原生代码的消息！");

        JSONArray newArray = new JSONArray();
        newArray.put("这里是H5里的消息");


    }

    /**
     * Saves the callback target in the static fields and opens IDCardActivity in mode "1". The
     * result returns later through getIDCardInfo, not through a listener here.
     */
    public void BaiduOCR_IDCard(IWebview pWebview, JSONArray array) {
        CallBackID = array.optString(0);
        iWebview = pWebview;
        Intent intent = new Intent(MyApplication.getSDK_WebApp(), IDCardActivity.class);
        intent.putExtra("distinguishID", "1");
        intent.putExtra("IWebview", pWebview.toString());
        ActivityUtils.startActivity(intent);
    }

    /**
     * Same flow as BaiduOCR_IDCard but with mode "2" and without the "IWebview" extra; the reply
     * still goes through getIDCardInfo.
     */
    public void BaiduOCR_SeniorsCard(IWebview pWebview, JSONArray array) {
        CallBackID = array.optString(0);
        iWebview = pWebview;

        Intent intent = new Intent(MyApplication.getSDK_WebApp(), IDCardActivity.class);
        intent.putExtra("distinguishID", "2");
        ActivityUtils.startActivity(intent);
    }

    /**
     * Replies to the last OCR request with keepCallback false, which ends that H5 callback. If no
     * OCR call came first, iWebview and CallBackID are still null.
     */
    public static void getIDCardInfo(JSONObject RetStr) {
        JSUtil.execCallback(iWebview, CallBackID, RetStr, JSUtil.OK, false);
    }


    /**
     * Debounced with the shared one-second window. All four keys (uid, acc, pwd, nickname) must be
     * present: a missing key makes toString() throw, and the catch only logs it. No callback is
     * ever sent to H5.
     */
    public void PlayWuDunCameraPluginFunction(Object pWebview, JSONArray array) {
        try {

            // Returns silently when the previous accepted call was under 1000 ms ago. For example,
            // calls at t=0 and t=400 ms run only the first; a call at t=1200 ms runs again.
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String CallbackID = array.optString(0);
            String Argus1 = array.optString(1);
            Log.e("PlayCamera", "Argus1 received");
            //解析相机参数
            Gson gson = new GsonBuilder().create();
            LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
            JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
            String uid = JsonMap.get("uid").toString();
            String acc = JsonMap.get("acc").toString();
            String pwd = JsonMap.get("pwd").toString();
            String nickname = JsonMap.get("nickname").toString();

            //播放
            ClsCamera5d.Play5dCamera(MyApplication.getSDK_WebApp(), uid, acc, pwd, nickname);
        } catch (Exception e) {
            Log.e("PlayVideo Exception:", e + "");
        }
    }

    /**
     * Starts a health-measurement activity chosen by CType and registers the H5 callback under a
     * new session ID for that activity to answer. The parsing sits outside any try block, so a
     * missing DType or CType key throws back to the caller.
     */
    public void JkezPluginFunction(Object pWebview, JSONArray array) {

        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        String CallBackID = array.optString(0);
        String Argu1 = array.optString(1);

        JSONArray newArray = new JSONArray();
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argu1, LinkedTreeMap.class);

        // DType is stored in the FeatureInfo for the measurement activity; it is not used to
        // choose the activity here.
        String DType = JsonMap.get("DType").toString();
        Log.i("JkezPluginFunction", "设备类型DType=" + DType);

        String CheckType = JsonMap.get("CType").toString();
        Log.i("JkezPluginFunction", "检测类型CType=" + CheckType);

        try {
            // Both the null check and the string comparisons are needed, because a missing key
            // gives null while H5 may also send the text "null". A numeric height 0 arrives as
            // Double 0.0, which matches none of these strings, so it is kept as "0.0".
            if (JsonMap.get("height") == null || JsonMap.get("height").equals("null") || JsonMap.get("height").equals("")
                    || JsonMap.get("height").equals("0") || JsonMap.get("height").equals(null)) {
                height = "";
            } else {
                height = JsonMap.get("height").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FeatureInfo model = new FeatureInfo();
        model.setpWebview(pWebview);
        model.setCallBackID(CallBackID);

        Bundle bundle = new Bundle();

        // The random UUID joins this FeatureInfo with the launched activity, which gets the same
        // value as the "CallBackSessionID" extra.
        String SessionID = UUID.randomUUID() + "";
        model.setSessionID(SessionID);
        model.setDType(DType);
        model.setCType(CheckType);

        try {
            model.setheight(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.litesuits.android.log.Log.i("SessionID", "Get SessionID=" + SessionID);

        // Registration must happen before startActivity so the activity can find the entry by
        // session ID as soon as it starts. The entry is added before CType is checked.
        GlobalData.AddFeatureInfo(model);

        // The codes are matched as exact strings, not numbers. "1" opens the blood-pressure
        // screen, "7" opens TCL_JKGL_XDActivity, and a numeric 1 from H5 arrives as "1.0", which
        // matches no branch.
        if (CheckType.equals("1")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJXueYaActivity.class);
        } else if (CheckType.equals("2")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJXueTangActivity.class);
        } else if (CheckType.equals("3")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJTiZhongActivity.class);
        } else if (CheckType.equals("5")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJNSActivity.class);
        } else if (CheckType.equals("6")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJXZActivity.class);
        } else if (CheckType.equals("8")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJTiWenActivity.class);
        } else if (CheckType.equals("7")) {
            intent = new Intent(MyApplication.getDCloudApplication(), TCL_JKGL_XDActivity.class);
        } else if (CheckType.equals("9")) {
            intent = new Intent(MyApplication.getDCloudApplication(), XueYangActivity.class);
        } else if (CheckType.equals("10")) {
            intent = new Intent(MyApplication.getDCloudApplication(), NWXueYangActivity.class);
        } else if (CheckType.equals("4")) {
            intent = new Intent(MyApplication.getDCloudApplication(), JJTzhiActivity.class);
        } else {
            // No activity is started for an unknown CType, and H5 gets no callback.
            return;
        }
        try {
            intent.putExtra("CallBackSessionID", SessionID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The activity is started from the application context, which has no task of its own, so
        // NEW_TASK is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getDCloudApplication().startActivity(intent);
    }


    /**
     * Initialises the scanning SDK with head-image capture enabled, sets a listener, then starts
     * scanning. Only the combined front-and-back result is returned to H5. Status, error and
     * single-side events are ignored, so a failed scan produces no callback.
     */
    public void YH_ScanningIdCard(Object pWebview, JSONArray array) {
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
        boolean isNeedHead = true;
        mClsScanningIdCard.init(MyApplication.getSDK_WebApp(), isNeedHead);

        // The listener is an inner class of the reader instance, so it is built from
        // mClsScanningIdCard itself. It replaces the one set by any earlier call.
        mClsScanningIdCard.SetOnListener(Objects.requireNonNull(mClsScanningIdCard).new OnListener() {
            @Override
            public void OnStatueChange(ClsScanningIdCard mClsReadCard, String StatueMsg) {
            }

            @Override
            public void OnError(ClsScanningIdCard mClsReadCard, String Msg, int ErrCode) {
            }

            @Override
            public void OnReadFrontData(ClsScanningIdCard mClsReadCard, String Data) {
            }

            @Override
            public void OnReadBackData(ClsScanningIdCard mClsReadCard, String Data) {
            }

            @Override
            public void OnReadAllData(ClsScanningIdCard mClsReadCard, String Data) {
                JSONArray newArray = new JSONArray();
                newArray.put(Data);
                // keepCallback false, so this reply ends the H5 callback for this scan.
                MyApplication.execCallback(pWebview, CallBackID, newArray, MyApplication.OK, false);
            }
        });
        mClsScanningIdCard.ScanningIdCard();

    }

    //ZM二代证读卡器
    public void ZM_IDCardReader(Object pWebview, JSONArray array) {
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<String, Object>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
        String Action = JsonMap.get("action").toString();

        if (Action.equals("init")) {
            mClsReadCard.SetOnListener(Objects.requireNonNull(mClsReadCard).new OnListener() {
                @Override
                public void OnStatueChange(ClsReadIdCard mClsReadCard, String StatueMsg) {
                }

                @Override
                public void OnError(ClsReadIdCard mClsReadCard, String Msg, int ErrCode) {
                    JSONArray newArray = new JSONArray();
                    newArray.put(ErrCode);
                    newArray.put(Msg);
                    // Errors are sent with keepCallback true, so the H5 callback stays alive after
                    // a reported error.
                    MyApplication.execCallback(pWebview, CallBackID, newArray, MyApplication.ERROR, true);
                }

                @Override
                public void OnReadData(ClsReadIdCard mClsReadCard, String Data) {
                    // The device beeps first, then the data is sent as a one-element array with
                    // keepCallback false.
                    mClsReadCard.DevBeep();
                    JSONArray newArray = new JSONArray();
                    newArray.put(Data);
                    MyApplication.execCallback(pWebview, CallBackID, newArray, MyApplication.OK, false);
                }
            });
            mClsReadCard.init(MyApplication.getSDK_WebApp());
        } else if (Action.equals("readcard")) {
            mClsReadCard.ReadCardAllNoFinger();
        }
    }


    //尿液分析仪：测量并回传一条记录
    public void GetUrineData(Object pWebview, JSONArray array) {
        FeatureInfo model = new FeatureInfo();
        model.setpWebview(pWebview);
        model.setCallBackID(array.optString(0));
        String SessionID = UUID.randomUUID() + "";
        model.setSessionID(SessionID);
        GlobalData.AddFeatureInfo(model);

        Intent intent = new Intent(MyApplication.getDCloudApplication(), JJNiaoYeActivity.class);
        intent.putExtra("CallBackSessionID", SessionID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getDCloudApplication().startActivity(intent);
    }

    /**
     * Installs a connection listener on the static Pm10Xd SDK, then opens its activity. On
     * connect, H5 receives the stored record count. A count of zero or less shows a blocking
     * dialog instead of a callback, and that dialog disconnects Bluetooth when confirmed.
     */
    public void BLT_XindianCeliang(Object pWebview, JSONArray array) {
        String CallbackID = array.optString(0);

        // The listener is a static field on Pm10Xd, so this assignment replaces the one installed
        // by BLT_XindianGetOneData, and the reverse. Only the latest caller receives events.
        Pm10Xd.mOnListener = new Pm10Xd.OnListener() {
            @Override
            public void OnLog(String Msg) {
            }

            @Override
            public void OnConnected(String Msg, int DataCount) {
                JSONArray newArray = new JSONArray();
                newArray.put(DataCount);

                // For example, DataCount 5 replies [5] to H5, while DataCount 0 never calls back
                // and only shows the dialog.
                if (DataCount <= 0) {
                    // Dialog creation is posted to mHandler because this callback comes from the
                    // Bluetooth SDK and must not build UI directly.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog built = new AlertDialog.Builder(MyApplication.getSDK_WebApp())
                                    .setTitle("系统提示")
                                    .setMessage("当前设备无测量数据！")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "蓝牙设备已断开！");
                                            Pm10Xd.DisConectBluetooth();
                                        }
                                    }).create();
                            built.show();

                        }
                    });
                } else {
                    MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.OK, false);
                }
            }

            @Override
            public void OnDisConnected(String Msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "蓝牙设备连接已断开!");
                    }
                });
            }

            @Override
            public void OnOneDadaEnd(String mDeviceData, int Index) {
            }

            @Override
            public void OnDadaEnd(String mDeviceDatas) {
            }
        };

        Pm10Xd.OpenXdActivity(MyApplication.getSDK_WebApp());
    }

    /**
     * Requests one stored ECG record by index and replies with its data, or with an error if the
     * link drops. "recindex" must be an integer string: a numeric 3 from H5 becomes "3.0", and
     * parseInt throws NumberFormatException.
     */
    public void BLT_XindianGetOneData(Object pWebview, JSONArray array) {
        String CallbackID = array.optString(0);
        String Argus1 = array.optString(1);
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
        // The listener is replaced before GetOneData is called so that the record event reaches
        // this call's callback ID.
        Pm10Xd.mOnListener = new Pm10Xd.OnListener() {
            @Override
            public void OnLog(String Msg) {
            }

            @Override
            public void OnConnected(String Msg, int DataCount) {
            }

            @Override
            public void OnDisConnected(String Msg) {
                JSONArray newArray = new JSONArray();
                newArray.put("连接已断开");
                MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.ERROR, false);
            }

            @Override
            public void OnOneDadaEnd(String mDeviceData, int Index) {
                JSONArray newArray = new JSONArray();
                newArray.put(mDeviceData);
                MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.OK, false);
            }

            @Override
            public void OnDadaEnd(String mDeviceDatas) {
            }
        };
        String RecIndex = JsonMap.get("recindex").toString();

        Pm10Xd.GetOneData(Integer.parseInt(RecIndex));
    }

    /**
     * Shows the disconnected toast before calling the SDK disconnect. Nothing is reported back to
     * H5.
     */
    public void BLT_XindianDisConect(Object pWebview, JSONArray array) {
        PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "蓝牙设备已断开！");
        Pm10Xd.DisConectBluetooth();
        Pm10Xd.DisConectBluetooth();
    }

    /**
     * Opens CardReaderActivity, then attaches a listener to that activity's static reader.
     * CardReaderActivity.mClsReadCard must already be non-null when this line runs, or
     * requireNonNull throws.
     */
    public void CardReaderFunction(Object pWebview, JSONArray array) {
        Log.i(TAG, "PutLoginUserFunction: " + array);
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);
        // This array is captured by the listener and never cleared, so every read adds to it. A
        // first read sends ["A"], and a second read on the same listener sends ["A","B"].
        JSONArray newArray = new JSONArray();

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
        Intent intent = new Intent();
        intent.setClass(MyApplication.getSDK_WebApp(), CardReaderActivity.class);
        MyApplication.getSDK_WebApp().startActivity(intent);
        CardReaderActivity.mOnListener = Objects.requireNonNull(CardReaderActivity.mClsReadCard).new OnListener() {
            @Override
            public void OnStatueChange(ClsReadCard mClsReadCard, String StatueMsg) {
            }

            @Override
            public void OnReadData(ClsReadCard mClsReadCard, String Data) {
                newArray.put(Data);
                MyApplication.execCallback(pWebview, CallBackID, newArray, MyApplication.OK, false);
            }
        };
    }

    /**
     * Reads only "rtspURL" from index 1 and opens VlcActivity with it as "extra_url". A missing
     * key or bad JSON is caught and logged, and H5 gets no callback.
     */
    public void PlayVideoStream(Object pWebview, JSONArray array) {
        Log.i(TAG, "PlayVideoStream: array:" + array);
        try {

            String inArgu = array.optString(1);
            Log.e("PlayVideo CallBackID:", inArgu);

            Gson gson = new GsonBuilder().create();
            LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<String, Object>();
            JsonMap = gson.fromJson(inArgu, LinkedTreeMap.class);
            String URL = JsonMap.get("rtspURL").toString();

            Log.e("PlayVideo CallBackID:", URL);

            Intent intent = new Intent(MyApplication.getDCloudApplication(), VlcActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_url", URL);
            MyApplication.getDCloudApplication().startActivity(intent);
        } catch (Exception e) {
            Log.e("PlayVideo Exception:", e + "");
        }
    }

    /**
     * Starts the camera SDK's Wi-Fi setup with "AppKey" and "accessToken". It then replies OK with
     * an empty array right away, so the reply only means setup was launched, not that it finished.
     */
    public void EzWifiSettingFunction(Object pWebview, JSONArray array) {
        Log.i(TAG, "PutLoginUserFunction: " + array);
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);
        JSONArray newArray = new JSONArray();

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
        KoEzPlayer.EzPlayerWifiSetting(MyApplication.getDCloudApplication(), JsonMap.get("AppKey").toString(), JsonMap.get("accessToken").toString());

        MyApplication.execCallback(pWebview, CallBackID, newArray, MyApplication.OK, false);
    }

    /**
     * Sets the launcher badge to "H5Count". Integer.valueOf needs an integer string, so a numeric
     * 5 from H5 ("5.0") throws NumberFormatException.
     */
    public void H5Chat(Object pWebview, JSONArray array) {
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);

        String H5Count = JsonMap.get("H5Count").toString();
        int h5Count = Integer.valueOf(H5Count);

        // On this one manufacturer, only positive counts that differ from the last applied one are
        // used. With mh5Count 3, a call with 3 or 0 is skipped and a call with 4 applies. Other
        // devices always apply the value, so 0 clears their badge.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (h5Count > 0 && h5Count != mh5Count) {
                mh5Count = h5Count;
                ShortcutBadger.applyCount(MyApplication.getMyApplication().getApplicationContext(), h5Count);
            }
        } else {
            ShortcutBadger.applyCount(MyApplication.getMyApplication().getApplicationContext(), h5Count);
        }
    }

    /**
     * Hands "ApkUrl" to DownLoadUpdate along with a fixed file name and title. No callback is sent
     * to H5.
     */
    public void ApkUpdate(Object pWebview, JSONArray array) {
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);

        String ApkUrl = JsonMap.get("ApkUrl").toString();

        DownLoadUpdate.Update(MyApplication.getSDK_WebApp(), ApkUrl, "yl.apk", "在线升级");
    }

    /**
     * Opens the URL through a chooser only if some activity can handle ACTION_VIEW for it.
     * Otherwise it shows a toast, which avoids the ActivityNotFoundException startActivity would
     * throw.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {

            intent.resolveActivity(context.getPackageManager());

            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));

        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tries to launch an installed app by package name. If lookup or launch throws, it shows a
     * dialog whose download button opens "AppUrl" in a browser. All three keys are read before the
     * try, so a missing key throws to the caller instead of showing the dialog.
     */
    public void OpenOtherAPP(Object pWebview, JSONArray array) {
        String Argus1 = array.optString(1);
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);


        String AppPackageID = JsonMap.get("AppPackageID").toString();
        String AppName = JsonMap.get("AppName").toString();
        String AppUrl = JsonMap.get("AppUrl").toString();

        try {
            Intent LaunchIntent = MyApplication.getSDK_WebApp().getPackageManager().getLaunchIntentForPackage(AppPackageID);
            ActivityUtils.startActivity(LaunchIntent);
        } catch (Exception e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MyApplication.getSDK_WebApp());
            dialog.setTitle("系统提示");
            // An empty "AppName" gets the generic "not installed" message; otherwise the name is
            // quoted in it.
            if (AppName == null || AppName.equals("")) {
                dialog.setMessage("应用未安装,下载并安装应用");
            } else {
                dialog.setMessage("应用“" + AppName + "”未安装,下载并安装应用");
            }
            dialog.setCancelable(false);
            dialog.setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openBrowser(MyApplication.getSDK_WebApp(), AppUrl);
                        }
                    }
            );

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();

        }
    }


    /**
     * Registers the H5 callback under a new session ID and opens JARActivity with the order
     * fields. The payment result is then returned from that activity through GlobalData.
     */
    public void UnionPay(Object pWebview, JSONArray array) {
        String CallBackID = array.optString(0);
        String Argus1 = array.optString(1);
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);

        String merId = JsonMap.get("merId").toString();
        String orderId = JsonMap.get("orderId").toString();
        String txnTime = JsonMap.get("txnTime").toString();
        String txnAmt = JsonMap.get("txnAmt").toString();
        // Removes date and time separators, so a "yyyy-MM-dd HH:mm:ss" value becomes
        // "yyyyMMddHHmmss". A value without separators passes through unchanged.
        txnTime = txnTime.replace("-", "").replace(":", "").replace(" ", "");

        //存储H5的回调参数
        FeatureInfo model = new FeatureInfo();
        model.setpWebview(pWebview);
        model.setCallBackID(CallBackID);

        Bundle bundle = new Bundle();

        String SessionID = UUID.randomUUID() + "";
        model.setSessionID(SessionID);

        GlobalData.AddFeatureInfo(model);

        Intent intent = new Intent();
        intent.setClass(MyApplication.getDCloudApplication(), JARActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            intent.putExtra("CallBackSessionID", SessionID);
            intent.putExtra("merId", merId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("txnTime", txnTime);
            intent.putExtra("txnAmt", txnAmt);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MyApplication.getDCloudApplication().startActivity(intent);
    }

    /**
     * Plays a camera stream after the shared one-second debounce. Every listed key must be
     * present, or toString() throws and the outer catch only logs it.
     */
    public void PlayCameraPluginFunction(Object pWebview, JSONArray array) {
        try {

            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String CallbackID = array.optString(0);
            String Argus1 = array.optString(1);
            Log.i("PlayCamera", "Argus1 received");
            //解析相机参数
            Gson gson = new GsonBuilder().create();
            LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
            JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
            String CameraID = JsonMap.get("CameraID").toString();
            String DeviceID = JsonMap.get("DeviceID").toString();
            String DeviceSerial = JsonMap.get("DeviceSerial").toString();
            String ChannelNo = JsonMap.get("ChannelNo").toString();
            String CameraName = JsonMap.get("CameraName").toString();
            String AppKey = JsonMap.get("AppKey").toString();
            String AppSecret = JsonMap.get("AppSecret").toString();
            String accessToken = JsonMap.get("accessToken").toString();
            // Default when "CameraNo" is missing or not an integer string. A numeric 2 from H5
            // arrives as "2.0", fails parseInt and also falls back to 1.
            int CamNo = 1;
            try {
                CamNo = Integer.parseInt(JsonMap.get("CameraNo").toString());
            } catch (Exception e) {
            }

            //播放
            KoEzPlayer.EzPlayerInit(MyApplication.getDCloudApplication(), AppKey, accessToken, DeviceSerial, CamNo - 1);
        } catch (Exception e) {
            Log.e("PlayVideo Exception:", e + "");
        }
    }

    //乐橙视频播放
    public void PlayLeChengCameraPluginFunction(Object pWebview, JSONArray array) {
        try {

            String CallBackID = array.optString(0);
            String Argus1 = array.optString(1);
            Log.e("PlayCamera", "Argus1 received");

            Gson gson = new GsonBuilder().create();
            LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
            JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
            String APPID = JsonMap.get("APPID").toString();
            String APPSecret = JsonMap.get("APPSecret").toString();
            final String lcDeviceSerial = JsonMap.get("DeviceSerial").toString();
            final String lcAdminAccount = JsonMap.get("AdminAccount").toString();
            final String lcAccessToken = JsonMap.get("LeChengAccessToken").toString();

            GlobalData.lcAPPSecret = APPSecret;
            GlobalData.lcAPPID = APPID;
            GlobalData.lcDeviceSerial = lcDeviceSerial;
            GlobalData.lcAdminAccount = lcAdminAccount;
            GlobalData.lcAccessToken = lcAccessToken;

            PlagLeChengVideo.Init(MyApplication.getDCloudApplication(), APPID, APPSecret, lcAdminAccount, new PlagLeChengVideo.OnListener() {
                @Override
                public void OnChannelList(List<ChannelInfo> mChannelInfoList) {
                    Log.d("OnChannelList", "OnChannelList: ");
                    if (mChannelInfoList == null || mChannelInfoList.size() <= 0)
                        return;

                    boolean IsPlay = false;
                    for (ChannelInfo mChannelInfo : mChannelInfoList) {
                        if (mChannelInfo.getDeviceCode().equals(lcDeviceSerial)) {
                            PlagLeChengVideo.PlayVedio(mChannelInfo.getUuid());
                            IsPlay = true;
                            break;
                        }
                    }

                    if (!IsPlay)
                        PlagLeChengVideo.PlayVedio(mChannelInfoList.get(0).getUuid());

                }
            });
        } catch (Exception e) {
            Log.e("PlayVideo Exception:", e + "");
        }
    }

    //例子----------------------------------------------------------------------------
    public void PutSysConfig(String JsonString) {

    }

    /**
     * Has no body; calling it has no effect.
     */
    public void PutLoginUser(String JsonString) {


    }

    /**
     * Echoes arguments 1 to 4 back to H5 in order. optString turns any missing index into "", so
     * calling with fewer arguments still returns four entries.
     */
    public void PluginTestFunction(Object pWebview, JSONArray array) {
        String CallbackID = array.optString(0);

        //获取返回值集合对象
        JSONArray newArray = new JSONArray();
        newArray.put(array.optString(1));
        newArray.put(array.optString(2));
        newArray.put(array.optString(3));
        newArray.put(array.optString(4));
        MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.OK, false);
    }

    /**
     * Index 1 must be the text of a JSON array with at least four elements, which are joined with
     * "-", for example ["a","b","c","d"] gives "a-b-c-d". On a parse error, or with fewer
     * elements, ReturnString stays null and that null is still sent with OK status.
     */
    public void PluginTestFunctionArrayArgu(Object pWebview, JSONArray array) {

        String ReturnString = null;

        String CallbackID = array.optString(0);

        try {
            JSONArray newArray = new JSONArray(array.optString(1));

            String StrValue1 = newArray.getString(0);
            String StrValue2 = newArray.getString(1);
            String StrValue3 = newArray.getString(2);
            String StrValue4 = newArray.getString(3);
            ReturnString = StrValue1 + "-" + StrValue2 + "-" + StrValue3 + "-" + StrValue4;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApplication.execCallback(pWebview, CallbackID, ReturnString, MyApplication.OK, false);
    }

    /**
     * Stores the logged-in user as a RongCloud UserInfo in MyApplication and echoes the raw
     * argument string back to H5. The "userguid" and "username" keys are required, or a
     * NullPointerException reaches the caller before any callback is sent.
     */
    public void PutLoginUserFunction(Object pWebview, JSONArray array) {
        Log.i(TAG, "PutLoginUserFunction: " + array);
        String CallbackID = array.optString(0);
        String Argus1 = array.optString(1);
        //获取返回值集合对象
        JSONArray newArray = new JSONArray();
        newArray.put(array.optString(1));
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(Argus1).getAsJsonObject();
        Log.i(TAG, "PutLoginUserFunction: jsonObject:  " + jsonObject);
        Log.i(TAG, "PutLoginUserFunction: " + jsonObject.get("userguid"));
        Log.i(TAG, "PutLoginUserFunction: " + jsonObject.get("username"));
        // JsonElement.toString() returns the JSON literal with its quotes, so "\"abc\"" must be
        // stripped to abc. The avatar URI is parsed from an empty string.
        UserInfo userInfo = new UserInfo(jsonObject.get("userguid").toString().replace("\"", ""), jsonObject.get("username").toString().replace("\"", ""), Uri.parse(""));
        MyApplication.userEntity = userInfo;
        try {
            // Compared against the quoted literal for the same reason. This customer ID starts the
            // MyServer service only when the web app context is present, and any failure here is
            // swallowed so the reply below is still sent.
            if(jsonObject.get("CustomerID")!=null&&jsonObject.get("CustomerID").toString().equals("\"GXRJ\"") && MyApplication.getSDK_WebApp()!=null) {
                Log.i(TAG, "PutLoginUserFunction: " + jsonObject.get("CustomerID "));
                Intent serviceIntent = new Intent(MyApplication.getSDK_WebApp().getApplicationContext(), MyServer.class);

                MyApplication.getSDK_WebApp().startService(serviceIntent);
            }
        }catch (Exception ex){

        }
        //回调给h5
        MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.OK, false);
    }


    //将用户的身份信息发送给hbuilder工程的h5进行解析
    public void ConnectRongCloud(Object pWebview, JSONArray array) {
        Log.i(TAG, "ConnectRongCloud: js已经调用改方法");
        String CallbackID = array.optString(0);
        String Argu1 = array.optString(1);

        Log.i(TAG, "ConnectRongCloud: Argus1 received");

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(Argu1, LinkedTreeMap.class);
        RyToken = JsonMap.get("Token").toString();
        Log.e("ERROR", "RyToken length=" + RyToken.length());
        RongIM.connect(RyToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("ConnectRongCloud", "ConnectCallback connect onTokenIncorrect");
                //回调
                MyApplication.execCallback(pWebview, CallbackID, "ConnectCallback connect onTokenIncorrect=", MyApplication.ERROR, false);
            }


            @Override
            public void onSuccess(String o) {
                Log.e("ConnectRongCloud", "--onSuccess1：" + o);
                MyApplication.execCallback(pWebview, CallbackID, o, MyApplication.OK, false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("ConnectRongCloud", "onError_____________________________3");

                MyApplication.execCallback(pWebview, CallbackID, "_____________________________3", MyApplication.ERROR, false);
            }
        });
    }

    //直接跳转到聊天界面
    public void InviteChatsTime(final Object pWebview, JSONArray array) {
        ShortcutBadger.applyCount(MyApplication.getMyApplication().getApplicationContext(), 0);
        String callbackID = array.optString(0);
        String argus2 = array.optString(1);
        Log.i("InviteChats", "Argus12=" + argus2);

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        Log.i(TAG, "array: " + array);
        JsonMap = gson.fromJson(argus2, LinkedTreeMap.class);

        // These keys are required; a missing one throws here, before any state is changed.
        InviteUserId = JsonMap.get("InviteID").toString();

        InviteName = JsonMap.get("InviteName").toString();

        String LeavingSeconds = JsonMap.get("SurplusTime").toString();

        UserEntity userEntity = new UserEntity();
        userEntity.setGuid(InviteUserId);
        userEntity.setTruename(InviteName);
        MyApplication.inviteUser = userEntity;

        if (InviteUserId != null) {
            if (RongIM.getInstance() != null) {
                String mTargetId = InviteUserId;
                final String mTitle = InviteName;

                // Both checks throw to the caller rather than replying to H5, so an empty InviteID
                // or an uninitialised SDK surfaces as an exception.
                if (MyApplication.getDCloudApplication() == null || TextUtils.isEmpty(mTargetId)) {
                    throw new IllegalArgumentException();
                }
                if (RongContext.getInstance() == null) {
                    throw new ExceptionInInitializerError("RongCloud SDK not init");
                }


                Uri uri = Uri.parse("rong://" + MyApplication.getDCloudApplication().getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", mTargetId).appendQueryParameter("title", mTitle)
                        .build();

                //存储H5的回调参数
                FeatureInfo model = new FeatureInfo();
                model.setpWebview(pWebview);
                model.setCallBackID(callbackID);

                Bundle bundle = new Bundle();

                String SessionID = UUID.randomUUID() + "";
                model.setSessionID(SessionID);

                // The callback is registered before SurplusTime is checked, so both of the early
                // returns below happen after registration.
                GlobalData.AddFeatureInfo(model);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    intent.putExtra("CallBackSessionID", SessionID);

                    if (LeavingSeconds == null || LeavingSeconds.equals("")) {
                        PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "系统提示：参数错误！");
                        return;
                    }

                    // SurplusTime must be an integer string: "300" gives 300, while a numeric 300
                    // from H5 ("300.0") throws NumberFormatException, which is caught and shown as
                    // a parameter-error toast.
                    int LeftTimeSec = new Integer(LeavingSeconds);
                    intent.putExtra("LeftTimeSec", LeftTimeSec);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "系统提示：参数错误," + ex.getMessage());
                    return;
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getDCloudApplication().startActivity(intent);

            }
        } else {
            Log.e("ERROR", "InviteUserId is null");
        }


    }

    //直接跳转到聊天界面
    public void InviteChats(final Object pWebview, JSONArray array) {
        ShortcutBadger.applyCount(MyApplication.getMyApplication().getApplicationContext(), 0);
        String callbackID = array.optString(0);
        String argus2 = array.optString(1);
        Log.i("InviteChats", "Argus12=" + argus2);

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        Log.i(TAG, "array: " + array);
        JsonMap = gson.fromJson(argus2, LinkedTreeMap.class);

        //存储H5的回调参数
        FeatureInfo model = new FeatureInfo();
        model.setpWebview(pWebview);
        model.setCallBackID(callbackID);

        Bundle bundle = new Bundle();

        String SessionID = UUID.randomUUID() + "";
        model.setSessionID(SessionID);

        GlobalData.AddFeatureInfo(model);


        InviteUserId = JsonMap.get("InviteID").toString();

        InviteName = JsonMap.get("InviteName").toString();

        UserEntity userEntity = new UserEntity();
        userEntity.setGuid(InviteUserId);
        userEntity.setTruename(InviteName);
        MyApplication.inviteUser = userEntity;

        if (InviteUserId != null) {
            if (RongIM.getInstance() != null) {
                String mTargetId = InviteUserId;
                final String mTitle = InviteName;

                if (MyApplication.getDCloudApplication() == null || TextUtils.isEmpty(mTargetId)) {
                    throw new IllegalArgumentException();
                }
                if (RongContext.getInstance() == null) {
                    throw new ExceptionInInitializerError("RongCloud SDK not init");
                }


                Uri uri = Uri.parse("rong://" + MyApplication.getDCloudApplication().getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", mTargetId).appendQueryParameter("title", mTitle)
                        .build();

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("CallBackSessionID", SessionID);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getDCloudApplication().startActivity(intent);

            }
        } else {
            Log.e("ERROR", "InviteUserId is null");
        }


    }

    //获得用户的会话列表中未读消息。（使用RongIMClient.getUnreadCount回调）
    public void InitRCFriends(Object pWebview, JSONArray array) {

        String CallbackID = array.optString(0);
        Log.i(TAG, "array.optString(0): " + array.optString(0));
        final JSONArray newArray = new JSONArray();

        String Argus1 = array.optString(1);
        Log.i(TAG, "InitRCFriends array.optString(1): " + array.optString(1));
        JsonParser parser = new JsonParser();
        final JsonArray jsonArray = parser.parse(Argus1).getAsJsonObject().getAsJsonArray("users");
        Gson gson = new Gson();
        // Single-element array so the anonymous callbacks can change the flag. The last success
        // reports ERROR if any earlier lookup failed.
        final boolean[] failed = new boolean[1];
        // An empty list replies OK with [] here, and the loop below does nothing, so H5 is
        // answered exactly once.
        if (jsonArray.size() == 0) {
            MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.OK, false);
        }

        for (JsonElement user : jsonArray) {
            //使用GSON，直接转成Bean对象
            final UserEntity userBean = gson.fromJson(user, new TypeToken<UserEntity>() {
            }.getType());

            RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, userBean.getGuid(), new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.i(TAG, "onSuccess InitRCFriends:" + integer);
                    newArray.put(userBean.getGuid() + "|" + integer);
                    // Completion is detected by the size of the result array rather than by a
                    // counter. With 3 users, whichever answer arrives third, in any order, sends
                    // the reply.
                    if (newArray.length() == jsonArray.size()) {
                        Log.i(TAG, "InitRCFriends newArray:" + String.valueOf(newArray));
                        MyApplication.execCallback(pWebview, CallbackID, newArray, failed[0] ? MyApplication.ERROR : MyApplication.OK, false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i(TAG, "onError InitRCFriends: " + errorCode);
                    failed[0] = true;
                    newArray.put(userBean.getGuid() + "|" + errorCode);
                    if (newArray.length() == jsonArray.size()) {
                        Log.i(TAG, "InitRCFriends newArray:" + String.valueOf(newArray));
                        MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.ERROR, false);
                    }
                }
            });

        }
    }


    //获取用户的会话列表中总的未读数。
    public void RefreshTotalMessage(Object pWebview, JSONArray array) {
        String CallbackID = array.optString(0);
        String Argus1 = array.optString(1);
        Log.i("RefreshTotalMessage", "Argus1=" + Argus1);
        final JSONArray newArray = new JSONArray();
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.i(TAG, "onSuccess RefreshTotalMessage: " + integer);
                newArray.put(integer);
                MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.OK, false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i(TAG, "onError RefreshTotalMessage:" + errorCode);
                newArray.put(errorCode);
                MyApplication.execCallback(pWebview, CallbackID, newArray, MyApplication.ERROR, false);
            }
        });
        // Also calls MyApplication's own unread-count routine after the request has been queued.
        MyApplication.getTotalUnreadCount();
    }

    //融云视频通话 用RongyunActivity接收呀~
    public void InviteVideoCalls(Object pWebview, JSONArray array) {
        String callbackID = array.optString(0);
        String argus2 = array.optString(1);
        Log.i("PlayCamera", "Argus12=" + argus2);

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> JsonMap = new LinkedTreeMap<>();
        JsonMap = gson.fromJson(argus2, LinkedTreeMap.class);

        InviteUserId = JsonMap.get("InviteID").toString();
        Log.i("InviteVideoCalls-ID:", InviteUserId);
        InviteName = JsonMap.get("InviteName").toString();
        Log.i("InviteVideoCalls-name:", InviteName);

        UserEntity userEntity = new UserEntity();
        userEntity.setGuid(InviteUserId);
        userEntity.setTruename(InviteName);
        MyApplication.inviteUser = userEntity;
        if (InviteUserId != null) {
            flag = true;
            Intent intent = new Intent(MyApplication.getDCloudApplication(), RongyunActivity.class);
            intent.putExtra("RyToken", RyToken);
            intent.putExtra("InviteUserId", InviteUserId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getDCloudApplication().startActivity(intent);
        } else {
            Log.e("ERROR", "InviteUserId is null");
        }
    }

    /**
     * Delegates to mBase, so it only works once mBase has been assigned.
     */
    private ApplicationInfo getApplicationInfo() {
        return mBase.getApplicationInfo();
    }

    /**
     * Synchronous variant: returns its result directly as a wrapped JS value instead of using a
     * callback. Index 0 must be a JSON array of at least four strings. A short array throws
     * JSONException, which is caught, and null is then wrapped and returned.
     */
    public String PluginTestFunctionSyncArrayArgu(Object pWebview, JSONArray array) {
        JSONObject RetJSONObj = null;

        try {
            JSONArray newArray = array.optJSONArray(0);
            String StrValue1 = newArray.getString(0);
            String StrValue2 = newArray.getString(1);
            String StrValue3 = newArray.getString(2);
            String StrValue4 = newArray.getString(3);

            RetJSONObj = new JSONObject();
            RetJSONObj.putOpt("RetArgu1", StrValue1);
            RetJSONObj.putOpt("RetArgu2", StrValue2);
            RetJSONObj.putOpt("RetArgu3", StrValue3);
            RetJSONObj.putOpt("RetArgu4", StrValue4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MyApplication.wrapJsVar(RetJSONObj);
    }

    /**
     * Joins the first four arguments with "-" and returns them synchronously. Missing arguments
     * become "", so a call with only "a" returns "a---".
     */
    public String PluginTestFunctionSync(Object pWebview, JSONArray array) {
        String Argu1 = array.optString(0);
        String Argu2 = array.optString(1);
        String Argu3 = array.optString(2);
        String Argu4 = array.optString(3);
        String RetValue = Argu1 + "-" + Argu2 + "-" + Argu3 + "-" + Argu4;

        return MyApplication.wrapJsVar(RetValue, true);
    }

    //判断权限集合
    public void permission(String[] permissions, final Object pWebview, final String callbackID) {
        PermissionUtils.permission(permissions)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Log.i(TAG, "onGranted: ");
                        MyApplication.execCallback(pWebview, callbackID, "权限请求成功！", MyApplication.OK, false);
                    }

                    @Override
                    public void onDenied() {
                        Log.i(TAG, "onDenied: ");
                        MyApplication.execCallback(pWebview, callbackID, "权限请求失败！", MyApplication.ERROR, false);
                    }
                })
                .request();


    }

    /**
     * Argument order differs from the other methods: index 0 is the permission array and index 1
     * is the callback ID. Utils.init runs first because PermissionUtils needs an initialised
     * application context.
     */
    public void GetPermission(Object iWebview, JSONArray jsonArray) {
        Log.i(TAG, "getPermission: " + jsonArray);
        Utils.init(MyApplication.getDCloudApplication());
        String callbackID = jsonArray.optString(1);
        JSONArray permissionsJsonArray = jsonArray.optJSONArray(0);
        int dataSize = 0;
        try {
            // If index 0 is not an array, optJSONArray gives null, length() throws, and dataSize
            // stays 0, which leads to the "no permissions" error reply.
            dataSize = permissionsJsonArray.length();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ObjectUtils.isNotEmpty(permissionsJsonArray) && dataSize > 0) {
            String[] permissions = new String[dataSize];
            for (int i = 0; i < dataSize; i++) {
                permissions[i] = permissionsJsonArray.optString(i);
            }
            permission(permissions, iWebview, callbackID);
        } else {
            MyApplication.execCallback(iWebview, callbackID, "没有要申请的权限！", MyApplication.ERROR, false);
        }

    }
}
