/*
 * Holds the process-wide state and startup work for the app, kept mostly in static fields. Either
 * the instance onCreate or the static onCreate(application, activity) initializes the chat SDK,
 * the image loader, WebView debugging, a user-info provider, a receive listener and an
 * unread-count observer. The static form also stores the host activity, swaps in a custom chat
 * extension module and configures Bluetooth LE. Incoming chat messages go from the listener to a
 * handler, which clears their unread status and then asks for unread counts. Native code sends
 * results back to web pages through static execCallback and wrapJsVar, which forward to a
 * pluggable MyApplicationEvent once one has been installed.
 */
package com.ValvoTix.lr;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.ValvoTix.lr.Actvity.MyExtensionModule;
import com.ValvoTix.lr.Entity.CallTypeEntity;
import com.ValvoTix.lr.Entity.UserEntity;
import com.ValvoTix.lr.Utils.DataRequestModel;
import com.ValvoTix.lr.Utils.PublicFun;
import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.ImageLoaderConfiguration;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set by whichever onCreate runs, and stays null before that, so the three getters that return
     * it give null that early.
     */
    private static Application instance;
    public static String AppKey = GlobalData.APP_KEY;
    /**
     * Read once in each onCreate and handed to setCurrentUserInfo, so its value at that moment is
     * what the chat SDK receives.
     */
    public static UserInfo userEntity = null;
    /**
     * While non-null, the user-info provider answers every requested id with this user's guid and
     * true name.
     */
    public static UserEntity inviteUser = null;
    public static Activity SDK_WebApp = null;
    /**
     * One static builder shared by the whole process; nothing here clears it.
     */
    public static StringBuilder payloadData = new StringBuilder();
    public CallTypeEntity callTypeEntity = new CallTypeEntity();
    private String payloadData_content;


    public static int OK = 1;
    public static int ERROR = 9;

    /**
     * Forwards only when an event has been installed; otherwise the callback is silently dropped
     * and the page receives nothing.
     */
    public static void execCallback(Object webView, String callbackId, JSONArray args, int status, boolean keepCallback) {
        if (null != myApplicationEvent) {
            myApplicationEvent.execCallback(webView, callbackId, args, status, keepCallback);
        }
    }

    public static void execCallback(Object webView, String callbackId, String args, int status, boolean keepCallback) {
        if (null != myApplicationEvent) {
            myApplicationEvent.execCallback(webView, callbackId, args, status, keepCallback);
        }
    }

    /**
     * Returns an empty string when no event is installed, so callers cannot tell that case apart
     * from an empty wrap.
     */
    public static String wrapJsVar(String msg, boolean pIsCallback) {
        if (null != myApplicationEvent) {
            return myApplicationEvent.wrapJsVar(msg, pIsCallback);
        }
        return "";
    }

    /**
     * Null until a bridge installs one; the helpers above check it on each call rather than
     * caching it.
     */
    public static MyApplicationEvent myApplicationEvent = null;

    public static Application getMyApplication() {
        return instance;
    }

    public static Activity getSDK_WebApp() {
        return SDK_WebApp;
    }

    public static Application getDCloudApplication() {
        return instance;
    }

    private static class MyIUnReadMessageObserver implements IUnReadMessageObserver {
        @Override
        public void onCountChanged(int i) {
            Log.i(TAG, "onCountChanged: i" + i);
        }
    }

    /**
     * Serializes the object and wraps it as a non-callback value through the same installed event.
     */
    public static String wrapJsVar(JSONObject pJson) {
        return wrapJsVar(pJson.toString(), false);
    }

    /**
     * Checks every webview the SDK reports and evaluates SetPhoneCallTime in each whose original
     * URL contains either name. For example, ".../www/index.html" matches, so more than one page
     * can receive the same value.
     */
    public void setPhoneCallTime(String jsonStr) {
        Log.d(TAG, "jsonStr1" + jsonStr);
        ArrayList<IWebview> weblist = SDK.obtainAllIWebview();
        for (int i = 0; i < weblist.size(); i++) {

            if (weblist.get(i).getOriginalUrl().contains("index_zqgy.html") || weblist.get(i).getOriginalUrl().contains("index.html")) {
                // quoted as a JS string literal so the value cannot break out of the call
                weblist.get(i).evalJS("javascript:SetPhoneCallTime(" + JSONObject.quote(jsonStr) + ")");
                Log.d(TAG, "jsonStr2" + jsonStr);
            }

        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * initializes this class, and message handling runs on that thread.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is the only one handled, and it matches what MyReceiveMessageListener sets;
            // any other code is ignored.
            if (msg.what == 1) {
                final io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
                Log.i(TAG, "handleMessage message:" + message);
                // Clears unread status in the private conversation with the sender for messages up
                // to this message's sent time.
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, message.getSenderUserId(), message.getSentTime(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "onSuccess: ");
                        io.rong.imlib.model.Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
                        Log.i(TAG, "handleMessage receivedStatus: " + receivedStatus.isRead());
                        // Both count queries run only after clearing succeeds, so they see the
                        // cleared state; on error neither runs.
                        getTotalUnreadCount();
                        getUnreadCount(message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.i(TAG, "onError: ");
                    }
                });
            }
        }
    };

    /**
     * Defers each received message to the handler rather than clearing unread status on the
     * listener's own thread.
     */
    private static class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = message;
            handler.sendMessage(msg);
            return false;
        }
    }

    public static void getUnreadCount(io.rong.imlib.model.Message message) {
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, message.getSenderUserId(), new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * Bridge contract that a plugin installs. It has two execCallback overloads, one for a JSON
     * array payload and one for a ready-made string.
     */
    public static abstract class MyApplicationEvent {
        public abstract void execCallback(Object webView, String callbackId, String args, int status, boolean keepCallback);

        public abstract void execCallback(Object webView, String callbackId, JSONArray args, int status, boolean keepCallback);

        public abstract String wrapJsVar(String msg, boolean pIsCallback);
    }

    //设置自定义扩展
    public static void setMyExtensionModule() {
        // Replaces the first DefaultExtensionModule found with MyExtensionModule. If the list is
        // null or holds no default module, nothing is unregistered and no custom module is
        // registered.
        RongExtensionManager mRongExtensionManager = RongExtensionManager.getInstance();
        List<IExtensionModule> moduleList = mRongExtensionManager.getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                mRongExtensionManager.unregisterExtensionModule(defaultModule);
                mRongExtensionManager.registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    public static void getTotalUnreadCount() {

        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Startup path used with a host activity. It stores the activity before anything else and then
     * repeats the instance onCreate setup, adding the extension module swap and the Bluetooth LE
     * configuration.
     */
    public static void onCreate(Application application, Activity mSDK_WebApp) {
        SDK_WebApp = mSDK_WebApp;
        RongIM.init(application);
        //頭像
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(application);
        imageLoader.init(configuration);
        instance = application;
        //测试webview在手机中的资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Turns remote WebView debugging on only for builds flagged debuggable; any
                // exception from the call is swallowed.
                WebView.setWebContentsDebuggingEnabled((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Exception e) {
            }
        }
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                if (inviteUser != null) {
                    // While inviteUser is set, every requested id resolves to that user's guid
                    // and name. Otherwise the id is returned with an empty name.
                    return new UserInfo(inviteUser.getGuid(), inviteUser.getTruename(), Uri.parse(""));
                } else {
                    return new UserInfo(s, "", Uri.parse(""));
                }
            }
        }, true);
        // Runs after the provider is set, with whatever userEntity holds at this moment, which may
        // be null.
        RongIM.getInstance().setCurrentUserInfo(userEntity);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        // Registers the listener that feeds the handler above, so received messages reach the
        // unread-clearing path.
        RongIM.setOnReceiveMessageListener(new MyApplication.MyReceiveMessageListener());//注册消息接收监听
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new MyApplication.MyIUnReadMessageObserver(), Conversation.ConversationType.PRIVATE);

        // Runs after RongIM.init, so the extension manager is queried once the SDK has been
        // initialized.
        setMyExtensionModule();

        //蓝牙的配置
        init(application);

    }

    /**
     * Sets the BLE connect timeout to 15000 ms and the operation timeout to 5000 ms, and builds
     * the scan rule with a scan timeout of 0.
     */
    private static void init(Application application) {
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .setConnectOverTime(15000)
                .setOperateTimeout(5000);

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(0)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Framework entry point. It does the same chat, image loader and debugging setup as the static
     * onCreate, but it does not set SDK_WebApp, swap the extension module or configure Bluetooth
     * LE.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);

        //頭像
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
        instance = this;

        //测试webview在手机中的资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Exception e) {
            }
        }
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                if (inviteUser != null) {
                    return new UserInfo(inviteUser.getGuid(), inviteUser.getTruename(), Uri.parse(""));
                } else {
                    return new UserInfo(s, "", Uri.parse(""));
                }
            }
        }, true);
        RongIM.getInstance().setCurrentUserInfo(userEntity);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setOnReceiveMessageListener(new MyApplication.MyReceiveMessageListener());//注册消息接收监听
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new MyApplication.MyIUnReadMessageObserver(), Conversation.ConversationType.PRIVATE);
    }

    public static Application getInstance() {
        return instance;
    }


    /**
     * 初始化萤石sdk
     */
    private void initSDK() {
        try {
            Log.i("MyApplication", "EZOpenSDK.initLib");
            // Requests a token only when none is stored for AppKey; any exception thrown while
            // starting the request is logged, not rethrown.
            if (!GlobalData.YsAccessTokenList.isExists(AppKey)) {
                DataRequestModel mDataRequestModel = new DataRequestModel();
                PublicFun.GetAccessToken(AppKey, GlobalData.AppSecret, mDataRequestModel.new OnListener() {
                            @Override
                            public void OnDataRequestSuccess(DataRequestModel mDataRequestModel, String jsonString, String Descriptiong) {
                                String accessToken = "";
                                Map<String, Object> jsonObject = null;
                                Gson gson = new GsonBuilder().create();
                                // Parses the reply as a generic map and reads data.accessToken.
                                // For example, {"data":{"accessToken":"t"}} gives "t", while a
                                // reply without data throws inside this callback.
                                jsonObject = gson.fromJson(jsonString, LinkedTreeMap.class);
                                Map<String, String> data = (Map<String, String>) jsonObject.get("data");
                                accessToken = data.get("accessToken").toString();
                            }

                            @Override
                            public void OnDataRequestFail(DataRequestModel mDataRequestModel, String jsonString, String Descriptiong) {
                            }
                        }
                );
            }
        } catch (Exception r) {
            Log.e("initSDK Exception:", String.valueOf(r));
        }
    }

    /**
     * Looks through the running processes for one whose pid equals this process's pid and returns
     * its name, or null when none matches.
     */
    public static String getCurProcessName(final Context context) {
        final int pid = android.os.Process.myPid();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
