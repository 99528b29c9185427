package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.oblatix.stream.JsonUtils;
import com.google.gson.Gson;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZPlayURLParams;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZRecordFile;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.req.GetSecureSmcCodeReq;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import com.videogo.util.Utils;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiSdkManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>OpenSDK API接口集合类，通过 getInstance() 获取实例</p>
 */
@SuppressLint("MissingPermission")
public class OblatixAPI {

    /**
     * 是否使用国际版SDK
     */
    private static boolean isUsingGlobalSDK = false;
    /**
     * Application在OpenSDK中的上下文引用
     */
    public static Application mApplication = null;
    /**
     * 是否有网络的标志位
     */
    public static boolean isNetConnect = false;
    /**
     * 网络请求框架
     */
    private RestfulUtils mRestfulUtils = null;
    /**
     * 地区ID
     */
    private int mAreaId = -1;
    /**
     * 本地参数校验
     */
    private LocalValidate mLocalValidate = null;

    /**
     * 创建播放对象
     * @param param 播放地址参数
     * @return 播放对象，参数为空时返回null
     */
    public EZPlayer createPlayer(EZPlayURLParams param) {
        // A null param gives a null player rather than an exception.
        if (param != null) {
            EZStreamParamHelp paramHelp = new EZStreamParamHelp(param);

            return new EZPlayer(paramHelp);
        }
        return null;
    }

    /**
     * 获取设备详情
     *
     * @param bizType       业务类型
     * @param platformId    平台ID
     * @param deviceSerial  设备序列号
     * @param cameraNo      通道号
     * @param cameraNoStr   通道号字符串，为空时使用cameraNo
     * @return
     * @throws BaseException
     */
    public DeviceInfoEx getDeviceInfoEx(final String bizType,
                                         final String platformId,
                                         final String deviceSerial,
                                         final int cameraNo,
                                         final String cameraNoStr) throws BaseException {
        // 匿名类的字段与参数同名，先取出参数值
        final String bizTypeValue = bizType;
        final String deviceSerialValue = deviceSerial;
        final String platformIdValue = platformId;
        final int cameraNoValue = cameraNo;
        // The anonymous BaseInfo is the request body: every field marked @HttpParam is sent under
        // the given name. Field initializers run top to bottom, so "version" is computed after
        // bizType is assigned. Moving "version" above "bizType" would make getApiVersion see null
        // and send "3.0".
        Object responseObj = mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "bizType")
            private String bizType = bizTypeValue;
            @HttpParam(name = "deviceSerial")
            private String deviceSerial = deviceSerialValue;
            @HttpParam(name = "platFormId")
            private String platformId = platformIdValue;
            @HttpParam(name = "cameraNo")
            private String cameraNo = cameraNoStr != null ? cameraNoStr : String.valueOf(cameraNoValue);
            @HttpParam(name = "version")
            private String version = this.getApiVersion();

            @Override
            public String getApiVersion() {
                // The global SDK always sends "4.0", whatever bizType is.
                if (isUsingGlobalSDK) {
                    return "4.0";
                } else{
                    return this.getVersion(this.bizType);
                }
            }

            private String getVersion(String bizType){
                // Only null selects "3.0"; any non-null bizType, including "", selects "1.0".
                if (null == bizType){
                    return "3.0";
                }else{
                    return "1.0";
                }
            }
        }, "/api/device/detail", new ApiResponse() {

            @Override
            public DeviceInfoEx parse(String response) throws BaseException,
                    JSONException {
                DeviceInfoEx deviceInfoEx = null;
                // If parseCode is false, parse returns null, so the method returns null.
                if (parseCode(response)) {
                    JSONObject result = new JSONObject(response);
                    JSONObject resultResponse = result
                            .getJSONObject("result");
                    // A missing "data" or "device" leaves the result null. Camera data is read
                    // only after a device object exists, so a camera without a device is dropped.
                    JSONObject optdata = resultResponse.optJSONObject("data");
                    if (optdata != null) {
                        JSONObject optDevice = optdata.optJSONObject("device");
                        if (optDevice != null) {
                            deviceInfoEx = new DeviceInfoEx();
                            ReflectionUtils.convJSONToObject(optDevice, deviceInfoEx);
                            JSONObject optBelongDevice = optDevice.optJSONObject("belongDevice");
                            if (optBelongDevice != null) {
                                DeviceInfoEx belongDeviceInfoEx = new DeviceInfoEx();
                                ReflectionUtils.convJSONToObject(optBelongDevice, belongDeviceInfoEx);
                                deviceInfoEx.setBelongDevice(belongDeviceInfoEx);
                            }

                        }
                        if (deviceInfoEx != null) {

                            JSONObject cameraObj = optdata.optJSONObject("camera");
                            if (cameraObj != null) {
                                CameraInfoEx cameraInfoEx = new CameraInfoEx();
                                ReflectionUtils.convJSONToObject(cameraObj, cameraInfoEx);
                                //支持的返回的清晰度信息
                                JSONArray videoQualityInfosArray = cameraObj.optJSONArray("videoQualityInfos");
                                // A missing or empty "videoQualityInfos" array leaves
                                // videoQualityInfos as convJSONToObject set it.
                                if (videoQualityInfosArray != null && videoQualityInfosArray.length() > 0) {
                                    List<EZVideoQualityInfo> videoQualityInfoList = new ArrayList<EZVideoQualityInfo>();
                                    EZVideoQualityInfo qualityInfo;
                                    for (int i = 0, count = videoQualityInfosArray.length(); i < count; i++) {
                                        qualityInfo = new EZVideoQualityInfo();
                                        // getJSONObject throws JSONException when an element is
                                        // not an object, which fails the whole parse rather than
                                        // skipping that entry.
                                        ReflectionUtils.convJSONToObject(videoQualityInfosArray.getJSONObject(i), qualityInfo);
                                        videoQualityInfoList.add(qualityInfo);
                                    }

                                    cameraInfoEx.videoQualityInfos = videoQualityInfoList;
                                }
                                deviceInfoEx.setCameraInfoEx(cameraInfoEx);
                            }

                        }
                    }
                }
                return deviceInfoEx;
            }
        });
        // Null here means no device object was found in a successful reply.
        if (responseObj != null) {
            DeviceInfoEx deviceInfoEx = (DeviceInfoEx) responseObj;
            // Serializes the whole object only for the debug log.
            LogUtil.d("OblatixAPI", new Gson().toJson(deviceInfoEx));
            return deviceInfoEx;
        }
        return null;
    }


    /**
     * 跳转到默认登陆界面
     *
     * @param clean  是否清除之前的登陆记录
     * @param areaId 地区ID
     * @param flag   Intent标志，小于0时使用FLAG_ACTIVITY_NEW_TASK
     */
    public void gotoLoginPage(boolean clean, int areaId, int flag) {
        LogUtil.i("OblatixAPI", "Enter gotoLoginPage: ");
        // The area id is stored even if starting the page fails later.
        mAreaId = areaId;

        if (clean) {
            // 清除之前的登陆记录
            setAccessToken("");

            // logout runs on its own thread, so the login page opens without waiting for it. There
            // is no ordering between logout finishing and the page appearing.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    logout();
                }
            };
            thread.start();
        }

        Intent intent = new Intent(mApplication,
                EzvizWebViewActivity.class);
        // Every negative flag becomes FLAG_ACTIVITY_NEW_TASK, while 0 passes through as no flags.
        // This intent is started from an Application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK, so a non-negative flag must include it.
        if (flag < 0) {
            flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.setFlags(flag);
        // The page receives the area id under "Param".
        intent.putExtra("Param", areaId);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION",
                0);
        mApplication.startActivity(intent);

    }

    /**
     * 根据消息id查询录像
     *
     * @param deviceSerial  设备序列号
     * @param cameraNo      通道号
     * @param alarmId       告警id(消息id)
     * @return
     * @throws BaseException
     */
    public EZRecordFile searchRecordFileByAlarmId(final String deviceSerial,
                                     final String cameraNo,
                                     final String alarmId)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter " + "searchRecordFileByAlarmId");

        // A non-zero result is the validation error code and is reported under error layer 2.
        int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (result != 0) {
            ErrorInfo info = ErrorLayer.getErrorLayer(2,
                    result);
            throw new BaseException("参数错误!", info);
        }
        // A null channel is rejected, but alarmId is sent without any check.
        if (cameraNo == null) {
            LogUtil.i("OblatixAPI", "searchRecordFileByAlarmId, invalid parameters channelNo");
            ErrorInfo info = ErrorLayer.getErrorLayer(2,
                    400002);
            throw new BaseException("参数错误!", info);
        }

        Object responseObj = mRestfulUtils.post(
                new BaseInfo() {
                    @HttpParam(name = "deviceSerial")
                    private String devSerial = deviceSerial;
                    @HttpParam(name = "channelNo")
                    private String channelNumber = cameraNo;
                    @HttpParam(name = "alarmId")
                    private String alarmid = alarmId;
                }, "/api/lapp/video/by/id", new ApiResponse() {
                    @Override
                    public EZRecordFile parse(String reponse) throws BaseException,
                            JSONException {
                        // A failed HTTP code makes parse return null, and then the method returns
                        // null without throwing.
                        boolean parseCodeHttp = parseCodeHttp(reponse);
                        if (!parseCodeHttp) {
                            return null;
                        }
                        EZRecordFile file = null;
                        if (parseCodeHttp) {
                            JSONObject result = new JSONObject(
                                    reponse);
                            // A success reply without "data" also yields null.
                            JSONObject optdata = result.optJSONObject("data");
                            if (optdata != null) {
                                file = new EZRecordFile();
                                ReflectionUtils.convJSONToObject(optdata, file);
                            }

                        }
                        return file;
                    }
                });

        if (responseObj != null) {
            EZRecordFile file = (EZRecordFile) responseObj;
            LogUtil.d("OblatixAPI", "searchRecordFilesByTime returns: "
                    + new Gson().toJson(file));
            return file;
        }
        return null;
    }

    /**
     * 根据时间段查询录像
     *
     * @param startTime startTime
     * @param endTime   endTime
     * @param recType   录像文件类型
     * @return
     * @throws BaseException
     */
    @SuppressWarnings("unchecked")
    public List<EZRecordFile> searchRecordFilesByTime(final String bizType,
                                                       final String platformId, final String deviceSerial,
                                                       final String cameraNo, final long startTime,
                                                       final long endTime, final int recType)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter " + "searchRecordFilesByTime");

        // Unlike the alarm-id lookup, deviceSerial is not validated locally here. Only a null
        // channel is rejected.
        if (cameraNo == null) {
            LogUtil.i("OblatixAPI", "searchRecordFilesByTime, invalid parameters channelNo");
            ErrorInfo info = ErrorLayer.getErrorLayer(2,
                    400002);
            throw new BaseException("参数错误!", info);
        }

        Object responseObj = mRestfulUtils.post(
                new BaseInfo() {
                    @HttpParam(name = "bizType")
                    private String bizTypeStr = bizType;
                    @HttpParam(name = "platFormId")
                    private String platformIdStr = platformId;
                    @HttpParam(name = "deviceSerial")
                    private String devSerial = deviceSerial;
                    @HttpParam(name = "channelNo")
                    private String channelNumber = cameraNo;
                    @HttpParam(name = "startTime")
                    private long starttime = startTime;
                    @HttpParam(name = "endTime")
                    private long endtime = endTime;
                    @HttpParam(name = "recType")
                    private int rectype = recType;
                    @HttpParam(name = "version")
                    private String version = "1.0";

                }, "/api/lapp/video/by/time", new ApiResponse() {
                    @Override
                    public List<EZRecordFile> parse(String reponse) throws BaseException,
                            JSONException {
                        boolean parseCodeHttp = parseCodeHttp(reponse);
                        if (!parseCodeHttp) {
                            return null;
                        }
                        if (parseCodeHttp) {
                            JSONObject result = new JSONObject(
                                    reponse);
                            // Success with no "data", or an empty array, gives an empty list. A
                            // failed code gives null, so callers can tell "nothing found" from
                            // "request failed".
                            JSONArray optdata = result.optJSONArray("data");
                            List<EZRecordFile> list = new ArrayList<EZRecordFile>();
                            EZRecordFile file;
                            if (optdata != null && optdata.length() > 0) {
                                for (int i = 0; i < optdata.length(); i++) {
                                    file = new EZRecordFile();
                                    // optJSONObject yields null for a non-object element, and that
                                    // null is handed to convJSONToObject as is.
                                    ReflectionUtils.convJSONToObject(optdata.optJSONObject(i), file);
                                    list.add(file);
                                }
                            }
                            return list;
                        }
                        return null;
                    }
                });
        if (responseObj != null) {
            List<EZRecordFile> result = (List<EZRecordFile>) responseObj;
            if (result.size() > 0) {
                for (EZRecordFile file : result) {
                    LogUtil.d("OblatixAPI", "searchRecordFilesByTime returns: "
                            + new Gson().toJson(file));
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Passes straight through to ConfigWifiSdkManager, with no logging or argument checks.
     */
    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verificationCode, String routerSSID, String pwd, boolean checkWifiNetwork, APWifiConfig.APConfigCallback l) {
        ConfigWifiSdkManager.startAPConfigWifiWithSsid(ssid, password, deviceSerial, verificationCode, routerSSID, pwd, checkWifiNetwork, l);
    }

    /**
     * 配置设备WiFi，带DeviceDiscoveryListener的方式
     *
     * @param context  上下文
     * @param wifiSsid 需要配置WiFi的SSID
     * @param wifiPwd  上面WIFISSID的密码
     * @param l        接收配置信息的监听器
     * @return 总是返回true
     */
    public boolean startConfigWifi(Context context, String wifiSsid, String wifiPwd,
                                   DeviceDiscoveryListener l) {
        LogUtil.i("OblatixAPI", "Enter " + "startConfigWifi  DeviceDiscoveryListener");
        // True is returned whatever the configuration outcome. Results reach the caller only
        // through the listener.
        ConfigWifiSdkManager.startConfigWifi(context, wifiSsid, wifiPwd, l);

        return true;
    }

    /**
     * 根据设备序列号或播放地址创建播放对象
     *
     * @param deviceSerialOrUrl 设备序列号或播放地址
     * @param cameraNo          通道号
     * @param isUrl             第一个参数是否为播放地址
     * @return 播放对象，参数为空时返回null
     */
    private EZPlayer createPlayer(String deviceSerialOrUrl, int cameraNo, boolean isUrl) {
        LogUtil.d("OblatixAPI", "Enter createPlayer, ");
        // A null or empty serial or URL gives null.
        if (TextUtils.isEmpty(deviceSerialOrUrl)) {
            return null;
        }
        LogUtil.d("OblatixAPI", "Enter createPlayer, deviceSerialOrUrl = " + deviceSerialOrUrl
                + "  cameraNo = " + cameraNo + " isUrl = " + isUrl);
        if (isUrl) {
            // An ezopen URL is split into play parameters. Any other URL is handed to the player
            // as a raw string.
            if (Utils.isEZOpenProtocol(deviceSerialOrUrl)) {
                EZPlayURLParams playURLParams = Utils.getEZPlayURLParams(deviceSerialOrUrl);
                EZStreamParamHelp paramHelp = new EZStreamParamHelp(playURLParams);
                // With isUrl false, cameraNo is used only in the serial branch below.
                return new EZPlayer(paramHelp);
            }
            return new EZPlayer(deviceSerialOrUrl);
        }
        EZStreamParamHelp paramHelp = new EZStreamParamHelp(deviceSerialOrUrl, cameraNo);
        return new EZPlayer(paramHelp);
    }

    /**
     * 获取短信验证码
     *
     * @param type 短信类型
     * @return 请求是否成功
     * @throws BaseException
     */
    public boolean getSmsCode(EZConstants.EZSMSType type) throws BaseException {
        GetSecureSmcCodeReq req = new GetSecureSmcCodeReq();
        // The request carries the access token currently stored in LocalInfo.
        req.params.accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        JSONObject reqJson = ReflectionUtils.convObjectToJSON(req);
        // The call goes through transferAPI, and the boolean comes from parserTransferApiCode.
        return parserTransferApiCode(getInstance().transferAPI(reqJson.toString()));
    }

    /**
     * 获取HTTP公共参数
     *
     * @param key 参数名
     * @return 参数值，未知参数名返回null
     */
    public String getHTTPPublicParam(String key) {
        // Keys are matched exactly and case-sensitively. Any other key returns null.
        if (TextUtils.equals(key, "clientType")) {
            return String.valueOf(13);
        }
        if (TextUtils.equals(key, "featureCode")) {
            return LocalInfo.getInstance().getHardwareCode();
        }
        if (TextUtils.equals(key, "osVersion")) {
            return Build.VERSION.RELEASE;
        }
        if (TextUtils.equals(key, "netType")) {
            // netType and appKey are read through the singleton, not through this instance.
            return getInstance().getNetType();
        }
        if (TextUtils.equals(key, "sdkVersion")) {
            return "v4.10.0.20200327";
        }
        if (TextUtils.equals(key, "appKey")) {
            return getInstance().getAppKey();
        }
        if (TextUtils.equals(key, "appID")) {
            return LocalInfo.getInstance().getPackageName();
        }
        if (TextUtils.equals(key, "appName")) {
            return LocalInfo.getInstance().getAppName();
        }
        return null;
    }

    /**
     * 查询设备信息
     *
     * @param deviceSerial 设备序列号
     * @param model        设备型号，可为空
     * @return 查询结果，错误信息放在结果的BaseException中
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(final String deviceSerial, String model) {
        LogUtil.i("OblatixAPI", "Enter probeDeviceInfo");
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        // A validation failure is put into the result instead of being thrown. Callers must check
        // getBaseException on the result.
        int validateResult = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (validateResult != 0) {
            ErrorInfo info = ErrorLayer.getErrorLayer(2, validateResult);
            result.setEZProbeDeviceInfo(null);
            result.setBaseException(new BaseException("参数错误!", info));
            return result;
        }
        // A null or empty model is sent as "".
        final String modelType = TextUtils.isEmpty(model) ? "" : model;
        Object responseObj;
        try {
            responseObj = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "deviceSerial")
                private String mDeviceSerial = deviceSerial;
                @HttpParam(name = "model")
                private String model = modelType;
            }, "/api/device/searchDeviceInfo", new ApiResponse() {
                @Override
                public Object parse(String response) {
                    EZProbeDeviceInfoResult probeResult = new EZProbeDeviceInfoResult();
                    // A null response is reported as error 400030 inside the result.
                    if (response == null) {
                        ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                        probeResult.setEZProbeDeviceInfo(null);
                        probeResult.setBaseException(new BaseException("IO Error", info.errorCode, info));
                        return probeResult;
                    }
                    try {
                        // "result" is read as a string and parsed again, so it works whether the
                        // server sends an object or a JSON-encoded string. If "result" is missing,
                        // the empty string fails to parse and ends in the 400030 branch below.
                        String resultStr = new JSONObject(response).optString("result");
                        JSONObject resultObj = new JSONObject(resultStr);
                        int code = resultObj.optInt("code");
                        String description = resultObj.optString("description");
                        // Code 200 without "data" is still treated as a failure.
                        if (code == 200) {
                            JSONObject optdata = resultObj.optJSONObject("data");
                            if (optdata == null) {
                                ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                                probeResult.setEZProbeDeviceInfo(null);
                                probeResult.setBaseException(new BaseException("IO Error", info.errorCode, info));
                                return probeResult;
                            }
                            probeResult.setEZProbeDeviceInfo(JsonUtils.fromJson(optdata.toString(), EZProbeDeviceInfo.class));
                            probeResult.setBaseException(null);
                            return probeResult;
                        }
                        if (code == 400030) {
                            ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                            probeResult.setEZProbeDeviceInfo(null);
                            probeResult.setBaseException(new BaseException("IO Error", info.errorCode, info));
                            return probeResult;
                        }
                        // Other codes are mapped through error layer 1. The server's description
                        // fills in when that layer has none.
                        ErrorInfo info = ErrorLayer.getErrorLayer(1, code);
                        if (TextUtils.isEmpty(info.description)) {
                            info.description = description;
                        }
                        // From here the result can hold both an exception and device info, so a
                        // non-null exception does not mean the info is null.
                        probeResult.setBaseException(new BaseException(description, info.errorCode, info));
                        // 出错时服务端仍可能返回设备信息
                        JSONObject optdata = resultObj.optJSONObject("data");
                        if (optdata != null) {
                            probeResult.setEZProbeDeviceInfo(JsonUtils.fromJson(optdata.toString(), EZProbeDeviceInfo.class));
                        }
                        return probeResult;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                        probeResult.setEZProbeDeviceInfo(null);
                        probeResult.setBaseException(new BaseException("IO Error", info.errorCode, info));
                        return probeResult;
                    }
                }
            });
        } catch (BaseException e) {
            e.printStackTrace();
            result.setEZProbeDeviceInfo(null);
            result.setBaseException(e);
            return result;
        }
        // Null is returned only if the post gives back null.
        if (responseObj != null) {
            EZProbeDeviceInfoResult probeResult = (EZProbeDeviceInfoResult) responseObj;
            LogUtil.i("OblatixAPI", probeResult.toString());
            return probeResult;
        }
        return null;
    }

    /**
     * 获取告警列表
     *
     * @param deviceSerial 设备序列号，可为空
     * @param pageIndex    页码
     * @param pageSize     每页数量
     * @param beginTime    开始时间，可为空
     * @param endTime      结束时间，可为空
     * @return
     * @throws BaseException
     */
    @SuppressWarnings("unchecked")
    public List<EZAlarmInfo> getAlarmList(String deviceSerial, final int pageIndex, final int pageSize,
                                          Calendar beginTime, Calendar endTime) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getAlarmList: ");
        // pageIndex starts at 0. pageSize must be at least 1; for example, pageIndex 0 with
        // pageSize 10 passes.
        if (pageIndex < 0 || pageSize <= 0) {
            LogUtil.i("OblatixAPI", "getAlarmListBySerial, invalid parameters page");
            ErrorInfo info = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", info);
        }
        // Equal begin and end times are accepted. The order check runs only when both times are
        // given.
        if (beginTime != null && endTime != null && beginTime.after(endTime)) {
            LogUtil.i("OblatixAPI", "getAlarmListBySerial, invalid parameters, begin after end time");
            ErrorInfo info = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", info);
        }
        // A null or empty serial, and a missing begin or end time, are all sent as "".
        final String devSerial = TextUtils.isEmpty(deviceSerial) ? "" : deviceSerial;
        final String beginT = beginTime == null ? "" : calendar2String(beginTime);
        final String endT = endTime == null ? "" : calendar2String(endTime);
        Object responseObj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = devSerial;
            @HttpParam(name = "pageStart")
            private int mPageIndex = pageIndex;
            @HttpParam(name = "pageSize")
            private int mPageSize = pageSize;
            @HttpParam(name = "startTime")
            private String mBeginTime = beginT;
            @HttpParam(name = "endTime")
            private String mEndTime = endT;
            // alarmType and status are fixed for every call and cannot be chosen by the caller.
            @HttpParam(name = "alarmType")
            private int mAlarmType = -1;
            @HttpParam(name = "status")
            private int mStatus = 2;
        }, "/api/alarm/getList", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    // getJSONObject throws JSONException if "result" is missing, even after a good
                    // code.
                    JSONArray optdata = new JSONObject(reponse).getJSONObject("result").optJSONArray("data");
                    List<EZAlarmInfo> list = new ArrayList<EZAlarmInfo>();
                    if (optdata != null && optdata.length() > 0) {
                        for (int i = 0, count = optdata.length(); i < count; i++) {
                            EZAlarmInfo alarmInfo = new EZAlarmInfo();
                            ReflectionUtils.convJSONToObject(optdata.getJSONObject(i), alarmInfo);
                            list.add(alarmInfo);
                        }
                    }
                    // An empty list means success with no alarms. Null means parseCode failed.
                    return list;
                }
                return null;
            }
        });
        if (responseObj != null) {
            List<EZAlarmInfo> list = (List<EZAlarmInfo>) responseObj;
            if (list.size() > 0) {
                for (EZAlarmInfo alarmInfo : list) {
                    LogUtil.d("OblatixAPI", "getAlarmListBySerial returns: " + new Gson().toJson(alarmInfo));
                }
            }
            return list;
        }
        return null;
    }

    public int getUnreadMsgCount(int msgType) throws BaseException {
        return 0;
    }

    public EZUserInfo getUserInfoNewApi() throws BaseException {
        return null;
    }

    public int getUserType() {
        return 0;
    }

    /**
     * 以非受检方式重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so a checked exception leaves without
        // being declared. Returning RuntimeException lets callers write "throw
        // rethrowUnchecked(e)" so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * 网络切换监听器
     */
    class EZNetworkChangeListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcast actions are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                ConnectivityManager cManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                LogUtil.i("OblatixAPI", "CONNECTIVITY_ACTION");

                // Pre-connect is cleared on every connectivity change before the new state is
                // checked. It is restarted only when a network is connected, so after a disconnect
                // it stays cleared.
                DeviceManager.getInstance().clearPreConnect();
                NetworkInfo info = cManager.getActiveNetworkInfo();
                // A null active network counts as no network, the same as a network that is not
                // connected.
                if (info != null) {
                    if (info.isConnected()) {
                        isNetConnect = true;
                        // Connectivity is set to true before pre-connect starts. Any connected
                        // type, not just WiFi or mobile, sets it.
                        DeviceManager.getInstance().startPreConnect();
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            LogUtil.d("OblatixAPI", "当前WiFi连接可用 ");
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            LogUtil.d("OblatixAPI", "当前移动网络连接可用 ");
                        }
                    } else {
                        // 当前没有网络连接，请确保你已经打开网络
                        isNetConnect = false;
                        LogUtil.d("OblatixAPI", "当前没有网络连接，请确保你已经打开网络 ");
                    }
                } else {
                    // 当前没有网络连接，请确保你已经打开网络
                    isNetConnect = false;
                    Log.d("OblatixAPI", "当前没有网络连接，请确保你已经打开网络 ");
                }
            }
        }
    }


}
