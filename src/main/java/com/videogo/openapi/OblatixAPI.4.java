package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import com.videogo.constant.Config;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZOpenSDKErrorInfo;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.openapi.bean.EZOpenToken;
import com.videogo.openapi.bean.EZServerInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.resp.EZDevicePlayInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.req.GetServersInfoReq;
import com.videogo.openapi.model.resp.GetServersInfoResp;
import com.videogo.restful.NameValuePair;
import com.videogo.stream.EZStreamDownload;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps REST calls. Each method validates its input locally, posts the request and parses the
 * response, and returns null when the response code check fails or the expected data is missing.
 * MissingPermission lint warnings are suppressed for the whole class.
 */
@SuppressLint("MissingPermission")
public class OblatixAPI {

    private LocalInfo mLocalInfo = null;
    /**
     * 第三方WEB服务地址
     */
    private String mWebUrl = "";
    private RestfulUtils mRestfulUtils = null;
    private LocalValidate mLocalValidate = null;
    /**
     * 升级开始标志，为0时未开始升级
     */
    private int mStartUpgrade = 0;
    /**
     * 升级进度,单位为(%), 范围为[0,100]
     */
    private int mUpgradeProgress = 0;
    /**
     * 网络类型
     */
    private String mNetType;



    /**
     * API接口
     * 获取设备取流相关信息
     * @param deviceSerial
     * @return
     */
    public EZDevicePlayInfo getDevicePlayInfo(String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDevicePlayInfo: ");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        // A non-zero validation result throws before any network request is made.
        if ( err != 0 ) {
            ErrorInfo errorInfo =ErrorLayer.getErrorLayer(2, err);
            throw new BaseException("参数错误!", errorInfo);
        }

        // The @HttpParam fields of this anonymous BaseInfo carry the request parameters, under the
        // names given in the annotations.
        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        }, "/api/device/sdk/detail", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

                // parse returns null both when the code check fails and when data is absent, so
                // the caller cannot tell the two apart.
                if (parseCode(reponse)) {

                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONObject data = result.optJSONObject("data");
                    EZDevicePlayInfo pDevicePlayInfo = null;

                    if (data != null) {
                        pDevicePlayInfo = new EZDevicePlayInfo();
                        ReflectionUtils.convJSONToObject(data, pDevicePlayInfo);
                    }
                    return pDevicePlayInfo;
                }

                return null;
            }
        });

        if (obj != null) {
            EZDevicePlayInfo pDevicePlayInfo = (EZDevicePlayInfo)obj;
            LogUtil.d("OblatixAPI", "getDevicePlayInfo: return:" + pDevicePlayInfo);
            return pDevicePlayInfo;
        } else {
            LogUtil.i("OblatixAPI", "getDevicePlayInfo: return: null");
            return null;
        }
    }

    /**
     * 获取设备升级状态
     *
     * @param deviceSerial
     * @return
     */
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDeviceUpgradeStatus");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        // Same serial check as the other device calls: a non-zero error code becomes a
        // BaseException.
        if (err != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2,err);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        }, "/api/device/upgrade/status", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

                if (parseCode(reponse)) {

                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONObject data = result.optJSONObject("data");
                    EZDeviceUpgradeStatus pDeviceUpgrade = null;

                    if (data != null) {
                        pDeviceUpgrade = new EZDeviceUpgradeStatus();
                        // optInt gives 0 for a missing key. A missing upgradeStatus therefore
                        // reads as 0, the same value the stub uses for "in progress".
                        int status = data.optInt("upgradeStatus");
                        int progress = data.optInt("upgradeProgress");
                        pDeviceUpgrade.setUpgradeProgress(progress);
                        pDeviceUpgrade.setUpgradeStatus(status);
                    }
                    return pDeviceUpgrade;
                }

                return null;
            }
        });

        if (obj != null) {
            EZDeviceUpgradeStatus pDeviceUpgrade = (EZDeviceUpgradeStatus)obj;
            LogUtil.d("OblatixAPI", "getDeviceUpgradeStatus: " + pDeviceUpgrade);
            return pDeviceUpgrade;
        } else {
            return null;
        }
    }

    /**
     * API接口
     * 获取设备升级状态,测试接口
     * @param deviceSerial
     * @return
     */
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus_stub(String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDeviceUpgradeStatus_stub");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (err != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2,err);
            throw new BaseException("参数错误!", errorInfo);
        }

        // Serial validation runs first, so a bad serial throws even when stubs are off. With stubs
        // off, the result is always null.
        if (!Config.ENABLE_STUB) {
            LogUtil.i("OblatixAPI", "getDeviceUpgradeStatus_stub: Config.ENABLE_STUB not open");
            return null;
        } else {
            EZDeviceUpgradeStatus upgradeStatus = new EZDeviceUpgradeStatus() ;
            if (mStartUpgrade == 0) {
                //升级未开始
                upgradeStatus.setUpgradeStatus(-1);
                upgradeStatus.setUpgradeProgress(0);
                return upgradeStatus;
            } else {
                Random random = new Random();

                //每次增加升级进度
                mUpgradeProgress += (random.nextInt(10));

                // Overshoot is clamped: 95 plus 7 gives 102, but 100 is reported. Both counters
                // are then reset, so the next call reports "not started" (-1, 0) again.
                if (mUpgradeProgress >= 100) {
                    //升级完成
                    upgradeStatus.setUpgradeProgress(100);
                    upgradeStatus.setUpgradeStatus(2);
                    mStartUpgrade = 0;
                    mUpgradeProgress = 0;
                    return upgradeStatus;
                } else {
                    //升级正在进行
                    upgradeStatus.setUpgradeStatus(0);
                    upgradeStatus.setUpgradeProgress(mUpgradeProgress);
                    return upgradeStatus;
                }
            }
        }
    }

    /**
     * API接口
     * 获取设备最新版本信息
     * @param deviceSerial
     * @return
     * @throws BaseException
     */
    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDeviceVersion");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (err != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, err);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String devSerial = deviceSerial;
        }, "/api/device/getVersionInfo", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

                if (parseCode(reponse)) {

                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONObject data = result.optJSONObject("data");

                    EZDeviceVersion pDeviceVersion = null;

                    if (data != null) {
                        pDeviceVersion = new EZDeviceVersion();
                        ReflectionUtils.convJSONToObject(data, pDeviceVersion);
                    }
                    return pDeviceVersion;
                }

                return null;
            }
        });

        if (obj != null) {
            // A result of any other type is also returned as null.
            if ( obj instanceof EZDeviceVersion ) {
                EZDeviceVersion pDeviceVersion = (EZDeviceVersion) obj;
                LogUtil.i("OblatixAPI", "getDeviceVersion: " + pDeviceVersion);
                return pDeviceVersion;
            }
            return null;
        } else {
            return null;
        }
    }

    public EZAccessToken getEZAccessToken(){
        EZAccessToken token = new EZAccessToken();
       // A null or empty stored token gives null. Otherwise a new EZAccessToken is filled with the
       // stored token and expire values, so the caller gets its own object.
       if(TextUtils.isEmpty(mLocalInfo.getEZAccesstoken().getAccessToken())){
            return null;
        }
        token.setAccessToken(mLocalInfo.getEZAccesstoken().getAccessToken());
        token.setExpire(mLocalInfo.getEZAccesstoken().getExpire());

        return token;
    }

    /**
     * API接口
     * 获取设备基本信息
     *
     * @param deviceSerial
     * @return
     */
    public EZDeviceInfo getEZBasicDeviceInfo(String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getEZBasicDeviceInfo");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        // The serial is validated before the request; see getDevicePlayInfo for how null results
        // arise.
        if (err != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, err);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        }, "/api/device/getBasicDeviceInfo", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

                if (parseCode(reponse)) {

                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONObject data = result.optJSONObject("data");
                    EZDeviceInfo pDeviceInfo = null;

                    if (data != null) {
                        pDeviceInfo = new EZDeviceInfo();
                        ReflectionUtils.convJSONToObject(data, pDeviceInfo);
                    }
                    return pDeviceInfo;
                }

                return null;
            }
        });

        if (obj != null) {
            EZDeviceInfo pDeviceInfo = (EZDeviceInfo)obj;
            LogUtil.i("OblatixAPI", "getEZBasicDeviceInfo: info:"+pDeviceInfo);
            return pDeviceInfo;
        } else {
            return null;
        }
    }

    /**
     * API接口
     * 获取摄像头信息
     *
     * @param deviceSerial
     * @return
     */
    public EZCameraInfo getEZCameraInfoNoTransfer(String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getEZCameraInfoNoTransfer");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        // The serial is validated before the request, as in the other device calls.
        if (err != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, err);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        }, "/api/device/getDeviceInfo", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                if (parserCode(reponse)) {

                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONArray data = result.optJSONArray("data");
                    EZCameraInfo pCameraInfo = null;

                    // Only the first element of the array is used. A missing or empty array gives
                    // null.
                    if (null != data && data.length() > 0) {
                        JSONObject cameraInfo = data.getJSONObject(0);
                        pCameraInfo = new EZCameraInfo();
                        ReflectionUtils.convJSONToObject(cameraInfo, pCameraInfo);
                    }
                    return pCameraInfo;
                }

                return null;
            }
        });

        if ( obj != null ) {
            EZCameraInfo pCameraInfo = (EZCameraInfo)obj;
            LogUtil.i("OblatixAPI", " getEZCameraInfoNoTransfer:"+pCameraInfo);
            return pCameraInfo;
        } else {
            return null;
        }
    }

    /**
     * API接口
     * 获取用户信息
     * @return
     * @throws BaseException
     */
    public EZUserInfo getEZUserInfo() throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getEZUserInfo");

        Object obj = mRestfulUtils.post(new BaseInfo() {
        }, "/api/user/getUserInfo", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

                if (parseCode(reponse)) {

                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONObject data = result.optJSONObject("data");
                    EZUserInfo pUserInfo = null;
                    if ( data != null ) {
                        pUserInfo = new EZUserInfo();
                        ReflectionUtils.convJSONToObject(data, pUserInfo);
                    }
                    return pUserInfo;
                }

                return null;
            }
        });

        // Casting null gives null, so a failed code check or missing data returns null here
        // without a separate check.
        EZUserInfo pUserInfo = (EZUserInfo)obj;
        LogUtil.i("OblatixAPI", "getEZUserInfo:"+pUserInfo);
        return pUserInfo;
    }

    /**
     * API接口
     * 获取EZOpen token列表
     *
     * @return
     * @throws BaseException
     */
    public List<EZOpenToken> getEZopenTokenList(final String accesstoken,final int region) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getErrorInfo");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The region is sent as its decimal text, e.g. 1 becomes "1".
        params.add(new NameValuePair("accessToken",accesstoken));
        params.add(new NameValuePair("appKey",getInstance().getAppKey()));
        params.add(new NameValuePair("region",String.valueOf(region)));

        // Posts to a fixed absolute URL through postDataDirectUrl, with plain name/value pairs
        // instead of an annotated BaseInfo.
        Object obj  = mRestfulUtils.postDataDirectUrl(params, "https://open.ys7.com/api/token/ezopen/get", new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {

                if (paserCodeHttpNoReport(response)) {

                    JSONObject object = new JSONObject(response);
                    // In this response, data sits at the top level, not under "result" as in the
                    // relative-path calls.
                    JSONArray data = object.optJSONArray("data");
                    EZOpenToken pEZOpenToken = null;
                    // The list is created before the data check, so a successful response with no
                    // tokens gives an empty list. Only a failed code check gives null.
                    List<EZOpenToken> pEZOpenTokenList = new ArrayList<EZOpenToken>();
                    if (data != null && data.length() > 0) {
                        int lenth = data.length();
                        for (int i = 0; i < lenth; i++) {
                            JSONObject o = data.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, not added as empty
                            // tokens.
                            if (o != null) {
                                pEZOpenToken = new EZOpenToken();
                                ReflectionUtils.convJSONToObject(o, pEZOpenToken);
                                pEZOpenTokenList.add(pEZOpenToken);
                            }
                        }
                    }
                    return pEZOpenTokenList;
                }
                return null;
            }
        });
        if (obj != null) {
            List<EZOpenToken> pEZOpenTokenList = (List<EZOpenToken>)obj;
            return pEZOpenTokenList;
        } else {
            return null;
        }
    }

    /**
     * API接口
     * 通过错误码查询错误信息
     *
     * @param detailcode 服务器端请参照openapi对外错误码
     * @return
     * @throws BaseException
     */
    public EZOpenSDKErrorInfo getErrorInfo(final String detailcode) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getErrorInfo");

        // Uses postWithoutCheckError, unlike the other calls, and reads data from the top level of
        // the response.
        Object obj = mRestfulUtils.postWithoutCheckError(new BaseInfo() {
            @HttpParam(name = "detailCode")
            private String detailCode = detailcode;
        }, "/api/sdk/error/report", new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {

                if (paserCodeHttpNoReport(response)) {

                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    EZOpenSDKErrorInfo errorInfo = null;
                    if (data != null) {
                        errorInfo = new EZOpenSDKErrorInfo();
                        ReflectionUtils.convJSONToObject(data, errorInfo);
                    }
                    return errorInfo;
                }
                return null;
            }
        });
        if (obj != null) {
            EZOpenSDKErrorInfo errorInfo = (EZOpenSDKErrorInfo)obj;
            return errorInfo;
        } else {
            return null;
        }
    }

    /**
     * API接口
     * 查询错误码列表
     *
     * @param timestamp 时间戳
     * @return
     * @throws BaseException
     */
    public List<EZOpenSDKErrorInfo> getErrorList(final String timestamp) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getErrorList");

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "time")
            private String time = timestamp;
        }, "/api/sdk/error/list", new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {

                if (parseCodeHttp(response)) {

                    JSONObject object = new JSONObject(response);
                    JSONArray data = object.optJSONArray("data");
                    // As with the token list, a successful response without data yields an empty
                    // list; a failed code check yields null.
                    List<EZOpenSDKErrorInfo> pEZOpenSDKErrorInfoList = new ArrayList<EZOpenSDKErrorInfo>();
                    if (data != null && data.length() > 0) {
                        int lenth = data.length();
                        for (int i = 0; i < lenth; i++) {
                            EZOpenSDKErrorInfo pEZOpenSDKErrorInfo = new EZOpenSDKErrorInfo();
                            JSONObject o = data.optJSONObject(i);
                            ReflectionUtils.convJSONToObject(o, pEZOpenSDKErrorInfo);
                            pEZOpenSDKErrorInfoList.add(pEZOpenSDKErrorInfo);
                        }
                    }
                    return pEZOpenSDKErrorInfoList;
                }
                return null;
            }
        });
        if (obj != null) {
            List<EZOpenSDKErrorInfo> pEZOpenSDKErrorInfoList = (List<EZOpenSDKErrorInfo>)obj;
            return pEZOpenSDKErrorInfoList;
        } else {
            return null;
        }
    }

    /**
     * 获取Restful服务器公共参数。
     *
     * @return
     */
    public Map<String, String> getHTTPPublicParam() {
        // A new map is built on every call, so a caller may change it without affecting later
        // requests. The sdkVersion value is a fixed string.
        Map<String, String> publicParam = new HashMap<String, String>();
        publicParam.put("clientType", String.valueOf(13));
        publicParam.put("featureCode", LocalInfo.getInstance().getHardwareCode());
        publicParam.put("osVersion", Build.VERSION.RELEASE);
        publicParam.put("netType", getInstance().getNetType());
        publicParam.put("sdkVersion", "v4.10.0.20200327");
        publicParam.put("appKey", getInstance().getAppKey());
        publicParam.put("appID", LocalInfo.getInstance().getPackageName());
        publicParam.put("appName", LocalInfo.getInstance().getAppName());
        return publicParam;
    }

    /**
     * Starts a new EZStreamDownload on every call. The handler and flow callback are attached
     * before start(), so the download begins with both already in place.
     */
    public void getLeaveMessageData(final Handler handler, final EZLeaveMessage leaveMessage, final EZOpenSDKListener.EZLeaveMessageFlowCallback leaveMessageFlowCb) {
        final EZStreamDownload downloader = new EZStreamDownload();
        downloader.setHandler(handler);
        downloader.setLeaveMessageFlowCallback(leaveMessageFlowCb);
        downloader.start(leaveMessage);
    }

    /**
     * 获取留言列表信息。
     * @param deviceSerial 设备序列号
     * @param page 分页查询页码
     * @param pageSize 每页数量
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @return
     */
    public List<EZLeaveMessage> getLeaveMessageList(final String deviceSerial,final int page,final int pageSize,final Calendar beginTime,final Calendar endTime) throws BaseException {

        LogUtil.i("OblatixAPI", "Enter getLeaveMessageList");
        // A null serial is sent as an empty string. Unlike the other calls, the serial is not
        // checked by mLocalValidate here.
        String devSerial = "";
        if(deviceSerial != null){
            devSerial = deviceSerial;
        }
        //参数验证，页码不可为负，每页数量须大于0
        if(page < 0 || pageSize <= 0){
            LogUtil.i("OblatixAPI", "getLeaveMessageList, invalid parameters page");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", errorInfo);
        }
        //参数验证，开始时间，结束时间不可为空
        if(beginTime == null || endTime == null){
            LogUtil.i("OblatixAPI", "getLeaveMessageList, invalid parameters, begin or end time is null");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
            throw new BaseException("参数错误!", errorInfo);
        }
        //参数验证，开始时间不可在结束时间之后
        if(beginTime.after(endTime)){
            LogUtil.i("OblatixAPI", "getLeaveMessageList, invalid parameters, begin after end time");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", errorInfo);
        }
        // Times are sent as wall-clock text in the default time zone. HH is the 24-hour field, so
        // 8:05:09 PM becomes "20:05:09".
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String strBeginTime = fmt.format(beginTime.getTime());
        final String strEndTime = fmt.format(endTime.getTime());
        // The anonymous BaseInfo's field initializers can only read effectively final locals,
        // hence this final copy.
        final String deviceSerialTmp = devSerial;

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerialTmp;
            @HttpParam(name = "pageStart")
            private int mPageIndex = page;
            @HttpParam(name = "pageSize")
            private int mPageSize = pageSize;
            @HttpParam(name = "startTime")
            private String mBeginTime = strBeginTime;
            @HttpParam(name = "endTime")
            private String mEndTime = strEndTime;
            @HttpParam(name = "status")
            private int mStatus = 0;
            @HttpParam(name = "contentType")
            private int mContentType = 1;
        }, "/api/message/leaves/get", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

                if (parseCode(reponse)) {
                    JSONObject object = new JSONObject(reponse);
                    JSONObject result = object.getJSONObject("result");
                    JSONArray data = result.optJSONArray("data");

                    EZLeaveMessage pLeaveMessage = null;
                    List<EZLeaveMessage> pLeaveMessageList = null;

                    // A successful response with a missing or empty data array returns null, not
                    // an empty list.
                    if ( data != null && data.length() > 0) {
                        pLeaveMessageList = new ArrayList<EZLeaveMessage>();

                        int length = data.length();
                        Date localTimeCreateTime = null;
                        Date localTimeUpdateTime = null;
                        // Uses the same pattern as the request times, so returned times are read
                        // back in the same default time zone they were sent in.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        for (int i=0; i<length; i++){
                            JSONObject o = data.getJSONObject(i);
                            if ( o != null ){
                                pLeaveMessage = new EZLeaveMessage();

                                //对象转换
                                ReflectionUtils.convJSONToObject(o,pLeaveMessage);

                                //解析创建时间和更新时间，失败时使用当前时间
                                localTimeCreateTime = new Date();
                                localTimeUpdateTime = new Date();
                                try{
                                    localTimeCreateTime = fmt.parse(pLeaveMessage.getInternalCreateTime());
                                    localTimeUpdateTime = fmt.parse(pLeaveMessage.getInternalUpdateTime());
                                } catch (ParseException e) {
                                    LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
                                }

                                Calendar calendarCreateTime = Calendar.getInstance();
                                calendarCreateTime.setTime(localTimeCreateTime);

                                Calendar calendarUpdateTime = Calendar.getInstance();
                                calendarUpdateTime.setTime(localTimeUpdateTime);

                                pLeaveMessage.setCreateTime(calendarCreateTime);
                                pLeaveMessage.setUpdateTime(calendarUpdateTime);

                                LogUtil.verboseLog("OblatixAPI", pLeaveMessage.toString());

                                pLeaveMessageList.add(pLeaveMessage);
                            }
                        }
                    }
                    return pLeaveMessageList;
                }

                return null;
            }
        });

        if (obj != null) {
            List<EZLeaveMessage> pLeaveMessageList = (List<EZLeaveMessage>)obj;
            LogUtil.i("OblatixAPI", "" + pLeaveMessageList);
            return pLeaveMessageList;
        } else {
            return null;
        }
    }

    /**
     * 获取网络类型。
     *
     * @return
     */
    public String getNetType() {
        return mNetType;
    }

    /**
     * Validates the mobile number locally before posting. The result is the outcome of parseCode
     * on the response.
     */
    public boolean getOpenOblatixServiceSMSCode(String mobileNumber) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getOpenOblatixServiceSMSCode");
        int err = mLocalValidate.localValidateMobileNumber(mobileNumber);
        if (err != 0) {
            LogUtil.i("OblatixAPI", "getOpenOblatixServiceSMSCode, invalid parameters");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2,err);
            throw new BaseException("参数错误!", errorInfo);
        }
        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "phone")
            private String phoneNum = mobileNumber;
        }, "/api/description/openYSService/smsCode", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                return parseCode(reponse);
            }
        });
        return (Boolean)obj;
    }

    /**
     * 获取第三方WEB服务地址。
     *
     * @return String [webUrl ] 服务地址
     */
    public String getOpenWebUrl() {
        return mWebUrl;
    }


    /**
     * 获取原始服务器地址
     */
    public String getOriginalServAddr() {
        return mLocalInfo.getOriginalServAddr();
    }

    /**
     * 获取注册短信验证码
     * @param _phone
     * @param _userName
     * @return
     * @throws BaseException
     */
    public boolean getRegistSmsCode(final String _phone, final String _userName) throws BaseException {

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "phone")
            private String phone = _phone;
            @HttpParam(name = "userName")
            private String userName = _userName;
        }, "/api/description/smsCode/regist", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                return parseCode(reponse);
            }
        });
        // A null parse result is reported as false.
        if (obj != null) {
            return (Boolean) obj;
        } else {
            return false;
        }
    }

    /**
     * 获取服务器地址信息
     * @return
     * @throws BaseException
     */
    public EZServerInfo getServerInfo() throws BaseException {

        // Response parsing is done by GetServersInfoResp, and its result is cast directly to
        // EZServerInfo.
        return (EZServerInfo) mRestfulUtils.postData(new GetServersInfoReq().buidParams(new BaseInfo()), "/api/server/info", new GetServersInfoResp());
    }

    /**
     * 获取当前服务器地址
     */
    public String getServerUrl() {
        return mLocalInfo.getServAddr();
    }

}
