package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZPushBaseMessage;
import com.videogo.openapi.bean.EZRecordFile;
import com.videogo.openapi.bean.req.RegistInfo;
import com.videogo.openapi.bean.req.ResetPassword;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.req.RegistReq;
import com.videogo.openapi.model.req.SecureValidateReq;
import com.videogo.openapi.model.resp.LogoutResp;
import com.videogo.openapi.model.resp.RegistResp;
import com.videogo.openapi.model.resp.ResetPasswordResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import com.videogo.util.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"MissingPermission"})
public class OblatixAPI {

    private int refreshTokenCount = 0;
    /**
     * 应用管理类
     */
    private AppManager mAppManager = null;
    /**
     * 网络交互工具类
     */
    private RestfulUtils mRestfulUtils = null;
    /**
     * 本地合法性校验工具类
     */
    private LocalValidate mLocalValidate = null;
    /**
     * 网络变化监听
     */
    private EZNetworkChangeListener mNetworkChangeListener;

    /**
     * 刷新Token时的同步锁
     */
    private Object mWaitObject = new Object();

    private static OblatixAPI mOblatixAPI = null;

    public static Application mApplication = null;

    public static EZConstants.EZPlatformType platformType = EZConstants.EZPlatformType.EZPlatformTypeNULL;
    /**
     * 使用globalSDK 标记
     */
    private static boolean isUsingGlobalSDK = false;

    public boolean isLogin() {
        // Logged in means a non-empty access token. On the global SDK platform, an area domain is
        // required as well.
        boolean ret = !TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getAccessToken());
        if(platformType == EZConstants.EZPlatformType.EZPlatformTypeGLOBALSDK){
            ret = ret && (!TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getAreaDomain()));
        }
        return ret;
    }

    public boolean isUsingGlobalSDK() {
        return isUsingGlobalSDK;
    }

    public void logout() {
        LogUtil.i("OblatixAPI", "Enter logout: ");
        // Any server-side logout failure is ignored, so the local access token is cleared even
        // when the request fails.
        try {
            logoutAccount();
        }catch (BaseException e){
        }
        setAccessToken("");
    }

    public boolean logoutAccount() throws BaseException {
        Boolean b = (Boolean) mRestfulUtils.post(new BaseInfo(), "/api/user/logout", new LogoutResp());
        // A null parse result counts as a failed logout.
        if (b != null) {
            return b.booleanValue();
        }
        return false;
    }

    /**
     * 打开修改密码页面
     */
    public void openChangePasswordPage() {
        LogUtil.i("OblatixAPI", "Enter openChangePasswordPage");
        Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
        // The activity is started from the Application context, not from an Activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 4);
        mApplication.startActivity(intent);
    }

    /**
     * 打开通道录像存储页面
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     * @throws BaseException 参数错误
     */
    public void openCloudPage(String deviceSerial, int cameraNo)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter openCloudPage");
        // The serial is checked before the page opens. Any non-zero validation code is turned into
        // a BaseException, and no intent is sent.
        int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (errorCode != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
            throw new BaseException("参数错误!", errorInfo);
        }
        Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 3);
        intent.putExtra("serial", deviceSerial);
        intent.putExtra("channel", cameraNo);
        mApplication.startActivity(intent);
    }


    /**
     * 开通videoGo服务
     * @param mobileNumber 手机号码
     * @param smsCode 短信验证码
     * @return 开通结果
     * @throws BaseException 网络异常，或者参数错误
     */
    public boolean openOblatixService(final String mobileNumber,
                                    final String smsCode) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter openOblatixService");
        // The mobile number is checked before the SMS code, so when both are invalid, the error
        // reported is the number's.
        int errorCode = mLocalValidate.localValidateMobileNumber(mobileNumber);
        if (errorCode != 0) {
            LogUtil.i("OblatixAPI", "openOblatixService, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
            throw new BaseException("参数错误!", errorInfo);
        }

        errorCode = mLocalValidate.localValidateSmsCode(smsCode);
        if (errorCode != 0) {
            LogUtil.i("OblatixAPI", "getOpenOblatixServiceSMSCode, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
            throw new BaseException("参数错误!", errorInfo);
        }

        // The anonymous BaseInfo carries the request fields, each tagged with the parameter name
        // it is posted under.
        Boolean b = (Boolean) mRestfulUtils.post(new BaseInfo() {
                                                      @HttpParam(name = "phone")
                                                      private String mPhoneNumber = mobileNumber;
                                                      @HttpParam(name = "smsCode")
                                                      private String mSmsCode = smsCode;
                                                  },
                                                 "/api/user/openYSService",
                                                 new ApiResponse() {
                                                     @Override
                                                     public Object parse(
                                                             final String reponse)
                                                             throws BaseException,
                                                             JSONException {
                                                         return parseCode(reponse);
                                                     }
                                                 });

        return b;
    }

    /**
     * 解析推送信息
     * @param messageStr 推送字符串
     * @return 返回解析后的推送消息对象，失败返回null
     */
    public EZPushBaseMessage parsePushMessage(String messageStr) {
        if (TextUtils.isEmpty(messageStr)) {
            LogUtil.d("OblatixAPI", "parsePushMessage: messageStr string is null");
            return null;
        }
        LogUtil.d("OblatixAPI", "parsePushMessage: messageStr = " + messageStr);
        // The limit of -1 keeps trailing empty fields, so every comma counts. For example,
        // "1,a,,,,," splits into 7 fields and passes the alarm check below; without the limit it
        // would give 2.
        String[] msg = messageStr.split(",", -1);
        if (msg.length <= 1) {
            LogUtil.d("OblatixAPI", "parsePushMessage: invalid string format");
            return null;
        }
        String notifyMsgID = msg[0];
        int notifyID = -1;
        try {
            notifyID = Integer.parseInt(notifyMsgID);
        } catch (NumberFormatException e) {
            LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
        }
        // -1 marks a first field that is not an integer. A message whose first field is literally
        // -1 is dropped the same way.
        if (notifyID == -1) {
            return null;
        }

        switch (notifyID) {
            case 1: {// 报警消息
                // Alarm and pass-through messages both need at least 7 fields. Only the field
                // count is checked here; the whole original string, not the split array, is handed
                // to the parser.
                if (msg.length < 7) {
                    return null;
                }
                return parsePushAlarmMessage(messageStr);
            }
            case 99:{// 透传消息
                if(msg.length < 7){
                    return null;
                }
                return parsePushTransferMessage(messageStr);
            }
            // Any other message type yields null, just like malformed input.
            default:
                break;
        }

        return null;
    }

    /**
     * 获取设备信息
     * @param deviceSerial 设备序列号
     * @return 成功返回设备信息，失败返回null
     * @throws BaseException 网络异常，或者参数错误
     */
    public EZProbeDeviceInfo probeDeviceInfo(final String deviceSerial)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter probeDeviceInfo");
        int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (errorCode != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object obj = mRestfulUtils.post(new BaseInfo() {
                                             @HttpParam(name = "deviceSerial")
                                             private String mDeviceSerial = deviceSerial;
                                         },
                                        "/api/device/searchDeviceInfo",
                                        new ApiResponse() {
                                            @Override
                                            public Object parse(
                                                    final String reponse)
                                                    throws BaseException,
                                                    JSONException {
                                                // null is returned both when the code check fails
                                                // and when the result has no "data" object. A
                                                // missing "result" object instead throws
                                                // JSONException from getJSONObject.
                                                if (parseCode(reponse)) {
                                                    JSONObject obj = new JSONObject(
                                                            reponse);
                                                    JSONObject result = obj.getJSONObject("result");
                                                    JSONObject data = result.optJSONObject("data");
                                                    if (data != null) {
                                                        EZProbeDeviceInfo probeDeviceInfo =
                                                                new EZProbeDeviceInfo();
                                                        ReflectionUtils.convJSONToObject(data, probeDeviceInfo);
                                                        return probeDeviceInfo;
                                                    }
                                                }
                                                return null;
                                            }
                                        });

        if (obj != null) {
            EZProbeDeviceInfo probeDeviceInfo = (EZProbeDeviceInfo) obj;
            LogUtil.i("OblatixAPI", probeDeviceInfo.toString());
            return probeDeviceInfo;
        }
        return null;
    }

    /**
     * 刷新网络信息
     */
    public void refreshNetwork() {
        if (true == ConnectionDetector.isNetworkAvailable(mApplication)) {
            LocalInfo localInfo = LocalInfo.getInstance();
            Context ctx = localInfo.getContext();
            // Cached connection state is reset only for a logged-in session whose Wi-Fi MAC
            // differs from the one last stored. The new MAC is stored first, so the same change is
            // not handled twice.
            if (localInfo.getIsLogin()) {
                LogUtil.d("OblatixAPI", "网络状态改变");
                String wirelessMac = ConnectionDetector.getWifiMacAddress(ctx);
                if (!TextUtils.equals(wirelessMac, mAppManager.getWifiMacAddress())) {
                    mAppManager.setWifiMacAddress(wirelessMac);
                    DeviceManager.getInstance().clearPreConncetInfo();
                    DeviceManager.getInstance().clearDevicePlayType();
                    // refreshNetInfo runs on its own thread so the caller is not held up. A
                    // BaseException from it is only logged.
                    Thread getServerThread = new Thread() {
                        @Override
                        public void run() {
                            LogUtil.d("OblatixAPI", "onReceive start getServerInfo");
                            try {
                                mAppManager.refreshNetInfo();
                            } catch (BaseException e) {
                                LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
                            }
                        }
                    };
                    getServerThread.start();
                }
            }
            // The network type is updated whenever a network is available, whether or not anyone
            // is logged in.
            String netType = Utils.getNetTypeName(mApplication);
            setNetType(netType);
        } else {
            // With no network, cached pre-connect and play-type data are cleared regardless of
            // login state.
            DeviceManager.getInstance().clearPreConncetInfo();
            DeviceManager.getInstance().clearDevicePlayType();
        }
    }

    /**
     * 刷新Token
     * @return Token刷新结果
     * @throws BaseException 网络异常
     */
    public Boolean refreshToken() throws BaseException {
        LogUtil.i("OblatixAPI", "Enter refreshToken");
        refreshTokenCount++;
        // Every caller first increments refreshTokenCount outside the lock. Inside the lock, a
        // caller that sees the counter above one undoes its own increment and returns true without
        // posting. Only a caller that sees exactly one goes on to the server request.
        synchronized (mWaitObject) {
            if(refreshTokenCount > 1){
                refreshTokenCount--;
                return true;
            }
            // A refresh needs both the access token and the refresh token; if either is empty, no
            // request is made and the result is false.
            if (TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getAccessToken()) ||
                TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getRefresh_token())) {
                return false;
            }else{
                // A fresh random UUID is sent as the OAuth state on each refresh; the state the
                // server returns is stored with the token.
                final String state_UUID = UUID.randomUUID().toString();
                Boolean b = (Boolean) mRestfulUtils.post(
                        new BaseInfo() {
                            @HttpParam(name = "refresh_token")
                            private String refresh_token = LocalInfo.getInstance().getEZAccesstoken().getRefresh_token();
                            @HttpParam(name = "client_id")
                            private String client_id = OblatixAPI.getInstance().getAppKey();
                            @HttpParam(name = "grant_type")
                            private String grant_type = "refresh_token";
                            @HttpParam(name = "open_id")
                            private String open_id = LocalInfo.getInstance().getEZAccesstoken().getOpen_id();
                            @HttpParam(name = "bundleId")
                            private String bundleId = LocalInfo.getInstance().getPackageName();
                            @HttpParam(name = "scope")
                            private String scope = LocalInfo.getInstance().getEZAccesstoken().getScope();
                            @HttpParam(name = "state")
                            private String state = state_UUID;
                        },
                        LocalInfo.getInstance().getOAuthServAddr() + "/oauth/token/refreshToken",
                        new ApiResponse() {
                            @Override
                            public Object parse(final String reponse) throws BaseException, JSONException {
                                // This refresh response is checked with parseCodeHttp, not the
                                // parseCode used by the other requests here; a failed check
                                // returns false and leaves the stored token untouched.
                                if (parseCodeHttp(reponse)) {
                                    JSONObject obj = new JSONObject(reponse);
                                    JSONObject dataObj = obj.optJSONObject("data");
                                    // expires_in must be numeric text. optString gives an empty
                                    // string when the key is missing, and Long.parseLong then
                                    // throws NumberFormatException before any token field has been
                                    // changed.
                                    LocalInfo.getInstance().getEZAccesstoken().setExpire(Long.parseLong(dataObj.optString("expires_in")));
                                    LocalInfo.getInstance().getEZAccesstoken().setAccessToken(dataObj.optString("access_token"));
                                    LocalInfo.getInstance().getEZAccesstoken().setOpen_id(dataObj.optString("openId"));
                                    LocalInfo.getInstance().getEZAccesstoken().setRefresh_token(dataObj.optString("refresh_token"));
                                    LocalInfo.getInstance().getEZAccesstoken().setState(dataObj.optString("state"));
                                    LocalInfo.getInstance().getEZAccesstoken().setScope(dataObj.optString("scope"));
                                    // The token is persisted only after all six fields are set, so
                                    // a response that fails partway through is never saved.
                                    LocalInfo.getInstance().saveEZAccesstoken();
                                    return true;
                                }
                                return false;
                            }
                        },
                        true);
                return b;
            }
        }
    }

    /**
     * 用户注册
     * @param registerInfo 注册信息
     * @return 注册结果
     * @throws BaseException 网络异常，或者参数错误
     */
    public boolean regist(final RegistInfo registerInfo) throws BaseException {

        Boolean b = (Boolean) mRestfulUtils.postData(new RegistReq().buidParams(registerInfo),
                                                "/api/specialUser/regist", new RegistResp());

        // A null parse result is reported as a failed registration.
        if (b != null) {
            return b.booleanValue();
        }
        return false;
    }

    /**
     * 释放播放器实例
     *
     * @param player 播放器实例
     */
    public void releasePlayer(EZPlayer player) {
        LogUtil.d("OblatixAPI", "Enter releasePlayer, ");
        // A null player is ignored rather than treated as an error.
        if(player == null){
            return;
        }
        player.release();
    }


    protected void releaseSDK(){
        // The listener field is nulled after unregistering, so a second release does not
        // unregister again; Android throws IllegalArgumentException for a receiver that is not
        // registered.
        if(mNetworkChangeListener != null){
            mApplication.unregisterReceiver(mNetworkChangeListener);
            mNetworkChangeListener = null;
        }
        // Dropping the static instance detaches this object from the static reference.
        mOblatixAPI = null;
    }


    /**
     * 上报程序中使用的数据类型
     *
     * @throws BaseException 网络异常
     */
    public boolean reportData(final int type) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter reportData: ");
        // The result is only the outcome of the server's code check on the report.
        Boolean b =  (Boolean) mRestfulUtils.post(new BaseInfo() {
                                                       @HttpParam(name = "type")
                                                       private int mType = type;
                                                   },
                                                  "/api/report/operateData",
                                                  new ApiResponse() {
                                                      @Override
                                                      public Object parse(
                                                              final String reponse)
                                                              throws BaseException,
                                                              JSONException {
                                                          return parseCode(reponse);
                                                      }
                                                  });

        return b;
    }

    /**
     * 重置帐户密码
     * @param account 用户账户
     * @param smsCode 验证码
     * @param newPassword 新密码
     * @return 重置结果
     * @throws BaseException 网络异常，或者参数错误
     */
    public boolean resetAccountPassword(String account, String smsCode, String newPassword)
            throws BaseException {
        // 构造请求实体
        ResetPassword resetPassword = new ResetPassword();
        resetPassword.setAccount(account);
        resetPassword.setSmsCode(smsCode);
        resetPassword.setNewPassword(newPassword);

        Boolean b = (Boolean) mRestfulUtils.post(resetPassword, "/api/user/password/reset",
                new ResetPasswordResp());

        // A null parse result is reported as a failed reset.
        if (b != null) {
            return b.booleanValue();
        }
        return false;
    }

    /**
     * @see OblatixAPI#searchRecordFileByAlarmId(String, String, String)
     */
    public EZRecordFile searchRecordFileByAlarmId(String deviceSerial, int cameraNo, String alarmId) throws BaseException {
        // The int channel number is converted to its decimal string, for example 1 becomes "1".
        return searchRecordFileByAlarmId(deviceSerial, String.valueOf(cameraNo), alarmId);
    }

    /**
     * 获取云存储文件列表
     *
     * @param deviceSerial 设备序列号
     * @param cameraNo     通道号
     * @param query_start  查询开始时间
     * @param query_end    查询结束时间
     * @return 返回存储文件信息列表
     * @throws BaseException 网络异常，或者参数错误
     */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo,
                                                            Calendar query_start, Calendar query_end)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter searchRecordFileFromCloud, deviceSerial:" + deviceSerial
                + " startTime:" + (query_start != null ? query_start.getTime() : "null")
                + " endT:" + (query_end != null ? query_end.getTime() : "null"));
        List<EZCloudRecordFile> returnList = new ArrayList<EZCloudRecordFile>();

        final String finalQS = Utils.calendar2String(query_start);
        final String finalQE = Utils.calendar2String(query_end);
        final String finalDeviceSerial = deviceSerial;
        final int finalCameraNo = cameraNo;

        List<CloudFileEx> cloudFileInfoList = null;
        int tryCount = 0;

        // 出现异常时最多重试3次
        while (tryCount < 3) {
            try {
                Object obj = mRestfulUtils.post(
                        new BaseInfo() {
                            @HttpParam(name = "deviceSerial")
                            private String mDeviceSerial = finalDeviceSerial;

                            @HttpParam(name = "cameraNo")
                            private int mCameraNo = finalCameraNo;

                            @HttpParam(name = "startTime")
                            private String startTime = finalQS;

                            @HttpParam(name = "endTime")
                            private String endTime = finalQE;

                            @HttpParam(name = "fileType")
                            private int fileType = 1;

                            // Version "2.0" is the only request difference from
                            // searchRecordFileFromCloudEx, which sends "3.0".
                            @HttpParam(name = "version")
                            private String version = "2.0";
                        },
                        "/api/cloud/files/get",
                        new ApiResponse() {
                            @Override
                            public Object parse(final String reponse)
                                    throws BaseException, JSONException {
                                if (parseCode(reponse)) {
                                    JSONObject obj = new JSONObject(reponse);
                                    final JSONObject result = obj.getJSONObject("result");
                                    JSONArray arr = result.optJSONArray("data");

                                    List<CloudFileEx> resultList = new ArrayList<CloudFileEx>();
                                    // A successful response with no data array gives an empty list
                                    // rather than null.
                                    if (arr != null) {
                                        int count = arr.length();
                                        for (int i = 0; i < count; i++) {
                                            JSONObject data = arr.getJSONObject(i);
                                            CloudFileEx cloudFile = new CloudFileEx();
                                            ReflectionUtils.convJSONToObject(data, cloudFile);
                                            resultList.add(cloudFile);
                                        }
                                    }
                                    return resultList;
                                }
                                return null;
                            }
                        });
                if (obj != null) {
                    cloudFileInfoList = (List<CloudFileEx>) obj;
                    // Every returned file is serialized to JSON for the debug log, which costs one
                    // Gson pass per file.
                    for (CloudFileEx cloudFilEx : cloudFileInfoList) {
                        LogUtil.d("OblatixAPI","searchRecordFileFromCloud: " + new Gson().toJson(cloudFilEx));
                    }
                }
                break;
            } catch (BaseException e) {
                LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
                tryCount++;
            }
        }
        // Once all attempts fail, the error is not rethrown. The caller gets an empty list, so
        // this method never returns null.
        if (cloudFileInfoList != null && cloudFileInfoList.size() > 0) {
            for (CloudFileEx cloudFileEx : cloudFileInfoList) {
                EZCloudRecordFile cloudFileInfo = new EZCloudRecordFile();
                EZOpenSDKConvertUtil.convertCloudFileEx2EZCloudFile(cloudFileInfo, cloudFileEx);
                returnList.add(cloudFileInfo);
            }
        }
        return returnList;
    }

    /**
     * 获取云存储文件列表
     *
     * @param deviceSerial 设备序列号
     * @param cameraNo     通道号
     * @param query_start  查询开始时间
     * @param query_end    查询结束时间
     * @return 返回存储文件信息列表
     * @throws BaseException 网络异常，或者参数错误
     */
    public List<EZCloudRecordFile> searchRecordFileFromCloudEx(String deviceSerial, int cameraNo,
                                                              Calendar query_start, Calendar query_end)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter searchRecordFileFromCloud, deviceSerial:" + deviceSerial
                + " startTime:" + (query_start != null ? query_start.getTime() : "null")
                + " endT:" + (query_end != null ? query_end.getTime() : "null"));
        List<EZCloudRecordFile> returnList = new ArrayList<EZCloudRecordFile>();

        final String finalQS = Utils.calendar2String(query_start);
        final String finalQE = Utils.calendar2String(query_end);
        final String finalDeviceSerial = deviceSerial;
        final int finalCameraNo = cameraNo;

        List<CloudFileEx> cloudFileInfoList = null;
        int tryCount = 0;

        // 出现异常时最多重试3次
        while (tryCount < 3) {
            try {
                Object obj = mRestfulUtils.post(
                        new BaseInfo() {
                            @HttpParam(name = "deviceSerial")
                            private String mDeviceSerial = finalDeviceSerial;

                            @HttpParam(name = "cameraNo")
                            private int mCameraNo = finalCameraNo;

                            @HttpParam(name = "startTime")
                            private String startTime = finalQS;

                            @HttpParam(name = "endTime")
                            private String endTime = finalQE;

                            @HttpParam(name = "fileType")
                            private int fileType = 1;

                            @HttpParam(name = "version")
                            private String version = "3.0";
                        },
                        "/api/cloud/files/get",
                        new ApiResponse() {
                            @Override
                            public Object parse(final String reponse)
                                    throws BaseException, JSONException {
                                if (parseCode(reponse)) {
                                    JSONObject obj = new JSONObject(reponse);
                                    final JSONObject result = obj.getJSONObject("result");
                                    JSONArray arr = result.optJSONArray("data");

                                    List<CloudFileEx> resultList = new ArrayList<CloudFileEx>();
                                    if (arr != null) {
                                        int count = arr.length();
                                        for (int i = 0; i < count; i++) {
                                            JSONObject data = arr.getJSONObject(i);
                                            CloudFileEx cloudFile = new CloudFileEx();
                                            ReflectionUtils.convJSONToObject(data, cloudFile);
                                            resultList.add(cloudFile);
                                        }
                                    }
                                    return resultList;
                                }
                                return null;
                            }
                        });
                if (obj != null) {
                    cloudFileInfoList = (List<CloudFileEx>) obj;
                    break;
                }
                break;
            } catch (BaseException e) {
                LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
                tryCount++;
            }
        }
        // As in searchRecordFileFromCloud, repeated failure ends in an empty list, never null or
        // an exception.
        if (cloudFileInfoList != null && cloudFileInfoList.size() > 0) {
            for (CloudFileEx cloudFileEx : cloudFileInfoList) {
                EZCloudRecordFile cloudFileInfo = new EZCloudRecordFile();
                EZOpenSDKConvertUtil.convertCloudFileEx2EZCloudFile(cloudFileInfo, cloudFileEx);
                returnList.add(cloudFileInfo);
            }
        }
        return returnList;
    }

    /**
     * 获取设备存储文件列表
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     * @param startTime 查询开始时间
     * @param endTime 查询结束时间
     * @return 实体对象列表
     * @throws BaseException 网络异常，或者参数错误
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(
            final String deviceSerial, final int cameraNo,
            final Calendar startTime, final Calendar endTime)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter searchRecordFileFromDevice");
        int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (errorCode != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
            throw new BaseException("参数错误!", errorInfo);
        }

        // Zero passes this check; only negative channel numbers are rejected.
        if (cameraNo < 0) {
            LogUtil.i("OblatixAPI", "cameraNo must be greater than zero");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", errorInfo);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        final String fStartTime = Utils.calendar2String(startTime);
        final String fEndTime = Utils.calendar2String(endTime);
        final String finalDeviceSerial = deviceSerial;
        final int finalCameraNo = cameraNo;

        Object obj = mRestfulUtils.post(new BaseInfo() {
                                             @HttpParam(name = "deviceSerial")
                                             private String deviceSerial = finalDeviceSerial;
                                             @HttpParam(name = "cameraNo")
                                             private int cameraNo = finalCameraNo;
                                             @HttpParam(name = "startTime")
                                             private String startTime = fStartTime;
                                             @HttpParam(name = "endTime")
                                             private String endTime = fEndTime;

                                         }, "/api/sdk/device/local/video",
                                        new ApiResponse() {
                                            @Override
                                            public Object parse(
                                                    final String response)
                                                    throws BaseException,
                                                    JSONException {
                                                // This parser uses the static parserCode instead of
                                                // parseCode. A failed check makes the whole call
                                                // return null, unlike the cloud searches, which
                                                // return an empty list.
                                                if (OblatixAPI.parserCode(response)) {
                                                    JSONObject object = new JSONObject(
                                                            response);
                                                    JSONObject result = object.optJSONObject("result");
                                                    JSONArray list = result.optJSONArray("data");

                                                    List<EZDeviceRecordFile> returnList = new ArrayList<EZDeviceRecordFile>();
                                                    for (int i = 0; i < list
                                                            .length(); i++) {
                                                        JSONObject item = list
                                                                .getJSONObject(i);
                                                        EZDeviceRecordFile ezDeviceRecordFile = new EZDeviceRecordFile();
                                                        ReflectionUtils.convJSONToObject(item,ezDeviceRecordFile);
                                                        returnList.add(ezDeviceRecordFile);
                                                    }
                                                    return returnList;
                                                }
                                                return null;
                                            }
                                        }
                                        );
        // null here means the response failed the code check; an accepted response with no files
        // gives an empty list.
        if (obj != null) {
            LogUtil.d("OblatixAPI", (new Gson()).toJson(obj));
            return (List<EZDeviceRecordFile>) obj;
        }
        return null;
    }

    /**
     * 获取设备存储文件列表
     *
     * @param deviceSerial 设备序列号
     * @param cameraNo     通道号
     * @param startTime    查询开始时间
     * @param endTime      查询结束时间
     * @return 返回对应时间段内的录像文件列表
     * @throws BaseException 网络异常，或者参数错误
     */
    public List<EZRecordFile> searchRecordFilesByTime(String deviceSerial, int cameraNo,
                                                      long startTime, long endTime, int recType) throws BaseException {
        // The first two arguments are passed as null, and the channel number is passed as its
        // decimal string.
        return searchRecordFilesByTime(null, null, deviceSerial, String.valueOf(cameraNo), startTime, endTime, recType);
    }

    /**
     * 短信验证码二次校验
     * @param smsCode 短信验证码
     * @return 返回校验结果，true/false
     * @throws BaseException 网络异常，或者参数错误
     */
    public boolean secureSmsValidate(String smsCode) throws BaseException {
        SecureValidateReq secureValidateReq = new SecureValidateReq();
        secureValidateReq.params.smsCode = smsCode;
        // The current stored access token goes inside the request body. If no one is logged in,
        // that field is empty.
        secureValidateReq.params.accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(secureValidateReq);
        // The request travels as a JSON string through transferAPI, and its reply is judged by
        // parserTransferApiCode, not parseCode.
        return parserTransferApiCode(OblatixAPI.getInstance().transferAPI(jsonObject.toString()));
    }


}
