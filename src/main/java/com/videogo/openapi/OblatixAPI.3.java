package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.videogo.device.DeviceInfoEx;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZHiddnsDeviceInfo;
import com.videogo.openapi.bean.EZSDKConfiguration;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.bean.resp.ConfigCity;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.req.BatchGetTokensReq;
import com.videogo.openapi.model.req.GetCameraStatusReq;
import com.videogo.openapi.model.resp.BatchGetTokensResp;
import com.videogo.openapi.model.resp.GetCameraStatusResp;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import com.videogo.util.Utils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class OblatixAPI {

    /**
     * list of tokens pre-obtained at one time from server
     */
    private List<String> mTokenList = null;
    /**
     * The time of obtaining the token list
     */
    private long mBatchTokensTime = 0;
    /**
     * RESTful utils
     */
    private RestfulUtils mRestfulUtils = null;
    /**
     * local validation
     */
    private LocalValidate mLocalValidate = null;

    /**
     * whether it's using Global SDK
     */
    private static boolean isUsingGlobalSDK = false;

    /**
     * Obtain token information in batch from the server
     * and keep the token list in memory
     *
     * @throws BaseException
     */
    public void getBatchTokens() throws BaseException {
        // The time is stamped before the request, so it changes even when postData throws and
        // mTokenList keeps its old contents.
        mBatchTokensTime = System.currentTimeMillis();
        BatchGetTokensReq batchGetTokensMethod = new BatchGetTokensReq();
        BatchGetTokens params = new BatchGetTokens();
        params.setCount(10);
        // The whole list is replaced on each call, never appended to, and always holds what one
        // request of count 10 returned.
        mTokenList = (List<String>) mRestfulUtils.postData(batchGetTokensMethod.buidParams(params), "/api/user/token",
                new BatchGetTokensResp());
    }

    /**
     * Obtain the list of devices bound under this account
     *
     * @param pageIndex The page number, starting from 0
     * @param ezpageSize Page size
     * @return List of information about devices bound
     * @throws BaseException A class that encaptulates error information
     */
    public List<EZDeviceInfo> getDeviceList(final int pageIndex, final int ezpageSize) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDeviceList: ");

        // Page index may be 0 but page size must be at least 1; anything else fails with 400002
        // before a request is made.
        if (pageIndex < 0 || ezpageSize <= 0) {
            LogUtil.i("OblatixAPI", "getDeviceList: invalid parameters");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 400002));
        }

        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "pageSize")
            private int pageSize = ezpageSize;
            @HttpParam(name = "pageStart")
            private int pageStart = pageIndex;
            @HttpParam(name = "version")
            private String version = getApiVersion();

            @Override
            public String getApiVersion() {
                // The static flag is read each time a request object is built, so switching it
                // affects every instance from the next call on.
                if (isUsingGlobalSDK) {
                    // The global SDK asks for version "4.0" of the device list, otherwise "2.0".
                    return "4.0";
                } else {
                    return "2.0";
                }
            }
        }, "/api/device/list", new ApiResponse() {
            @Override
            public List<EZDeviceInfo> parse(String reponse) throws BaseException, JSONException {
                // A failed code check yields null, while a successful response without "data"
                // yields an empty list; callers can tell the two apart.
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");

                    List<EZDeviceInfo> ezDeviceInfoList = new ArrayList<>();
                    if (jsonArray != null) {
                        int jsonArrLen = jsonArray.length();
                        for (int i = 0; i < jsonArrLen; ++i) {
                            EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
                            JSONObject jsonDevice = jsonArray.getJSONObject(i);
                            ReflectionUtils.convJSONToObject(jsonDevice, ezDeviceInfo);

                            // The camera list is assigned only when at least one camera entry
                            // exists, so an absent or empty array leaves that field as
                            // convJSONToObject set it.
                            JSONArray jsonCameraIfoArray = jsonDevice.optJSONArray("cameraInfo");
                            if (jsonCameraIfoArray != null && jsonCameraIfoArray.length() > 0) {
                                List<EZCameraInfo> ezCameraInfoList = new ArrayList<>();
                                int jsonCameraIfoArrayLen = jsonCameraIfoArray.length();
                                for (int j = 0; j < jsonCameraIfoArrayLen; ++j) {
                                    EZCameraInfo ezCameraInfo = new EZCameraInfo();
                                    JSONObject jsonCamera = jsonCameraIfoArray.getJSONObject(j);
                                    ReflectionUtils.convJSONToObject(jsonCamera, ezCameraInfo);

                                    // Each camera's video quality list is nested one level deeper
                                    // and follows the same rule: assigned only when non-empty.
                                    JSONArray jsonInfoArr = jsonCamera.optJSONArray("videoQualityInfos");
                                    if (jsonInfoArr != null && jsonInfoArr.length() > 0) {
                                        ArrayList<EZVideoQualityInfo> videoQualityInfos = new ArrayList<>();
                                        int jsonInfoArrLen = jsonInfoArr.length();
                                        for (int k = 0; k < jsonInfoArrLen; ++k) {
                                            EZVideoQualityInfo videoQualityInfo = new EZVideoQualityInfo();
                                            JSONObject jsonVideoInfo = jsonInfoArr.getJSONObject(k);
                                            ReflectionUtils.convJSONToObject(jsonVideoInfo, videoQualityInfo);
                                            videoQualityInfos.add(videoQualityInfo);
                                        }
                                        ezCameraInfo.setVideoQualityInfos(videoQualityInfos);
                                    }
                                    ezCameraInfoList.add(ezCameraInfo);
                                }
                                if (ezCameraInfoList.size() > 0) {
                                    ezDeviceInfo.setCameraInfoList(ezCameraInfoList);
                                }

                            }

                            // The same variable is reused for the detector array, which is handled
                            // like cameras but without a nested quality list.
                            jsonCameraIfoArray = jsonDevice.optJSONArray("detectorInfo");
                            if (jsonCameraIfoArray != null && jsonCameraIfoArray.length() > 0) {
                                List<EZDetectorInfo> detectorInfos = new ArrayList<>();
                                int jsonCameraIfoArrayLen = jsonCameraIfoArray.length();
                                for (int j = 0; j < jsonCameraIfoArrayLen; ++j) {
                                    EZDetectorInfo detectorInfo = new EZDetectorInfo();
                                    JSONObject jsonCamera = jsonCameraIfoArray.getJSONObject(j);
                                    ReflectionUtils.convJSONToObject(jsonCamera, detectorInfo);
                                    detectorInfos.add(detectorInfo);
                                }

                                if (detectorInfos.size() > 0) {
                                    ezDeviceInfo.setDetectorInfoList(detectorInfos);
                                }
                            }

                            ezDeviceInfoList.add(ezDeviceInfo);
                        }
                    }

                    return ezDeviceInfoList;
                }
                return null;
            }
        });

        // A null from the parser passes through unchanged; only a parsed list is logged, one Gson
        // dump per device.
        if (result != null) {
            List<EZDeviceInfo> ezDeviceInfoList = (List<EZDeviceInfo>) result;
            for (EZDeviceInfo ezDeviceInfo : ezDeviceInfoList) {
                LogUtil.d("OblatixAPI", "getDeviceList: " + new Gson().toJson(ezDeviceInfo));
            }
            return ezDeviceInfoList;
        }

        return null;
    }

    /**
     * Get the basic information of specific device,
     *
     * @param deviceSerial Device serial No.
     * @return Basic information of the device
     * @throws BaseException A class that encaptulates error information
     */
    public EZDeviceInfo getDeviceInfo(final String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDeviceInfo: ");

        Object result = null;
        try {
            // The copy under another name is needed because the anonymous class below declares its
            // own field called deviceSerial, which would shadow the parameter inside that field's
            // own initializer.
            final String deviceSerial1 = deviceSerial;
            result = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "version")
                private String version = getApiVersion();

                @HttpParam(name = "deviceSerial")
                private String deviceSerial = deviceSerial1;

                @Override
                public String getApiVersion() {
                    // Outside the global SDK, version is sent as null, not "2.0" as in
                    // getDeviceList.
                    if (isUsingGlobalSDK) {
                        return "2.0";
                    } else {
                        return null;
                    }
                }
            }, "/api/sdk/device/info", new ApiResponse() {
                @Override
                public Object parse(String reponse) throws BaseException, JSONException {
                    if (parseCode(reponse)) {
                        JSONObject jsonObject = new JSONObject(reponse);
                        jsonObject = jsonObject.getJSONObject("result");
                        // A successful response without "data" returns null, not an empty device
                        // object.
                        jsonObject = jsonObject.optJSONObject("data");

                        if (jsonObject != null) {
                            EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
                            ReflectionUtils.convJSONToObject(jsonObject, ezDeviceInfo);

                            JSONArray jsonArray = jsonObject.optJSONArray("cameraInfo");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<EZCameraInfo> ezCameraInfoList = new ArrayList<>();
                                int jsonCameraIfoArrayLen = jsonArray.length();
                                for (int j = 0; j < jsonCameraIfoArrayLen; ++j) {
                                    EZCameraInfo ezCameraInfo = new EZCameraInfo();
                                    JSONObject jsonCamera = jsonArray.getJSONObject(j);
                                    ReflectionUtils.convJSONToObject(jsonCamera, ezCameraInfo);

                                    JSONArray jsonInfoArr = jsonCamera.optJSONArray("videoQualityInfos");
                                    if (jsonInfoArr != null && jsonInfoArr.length() > 0) {
                                        ArrayList<EZVideoQualityInfo> videoQualityInfos = new ArrayList<>();
                                        int jsonInfoArrLen = jsonInfoArr.length();
                                        for (int k = 0; k < jsonInfoArrLen; ++k) {
                                            EZVideoQualityInfo videoQualityInfo = new EZVideoQualityInfo();
                                            JSONObject jsonVideoInfo = jsonInfoArr.getJSONObject(k);
                                            ReflectionUtils.convJSONToObject(jsonVideoInfo, videoQualityInfo);
                                            videoQualityInfos.add(videoQualityInfo);
                                        }
                                        ezCameraInfo.setVideoQualityInfos(videoQualityInfos);
                                    }
                                    ezCameraInfoList.add(ezCameraInfo);
                                }
                                if (ezCameraInfoList.size() > 0) {
                                    ezDeviceInfo.setCameraInfoList(ezCameraInfoList);
                                }
                            }

                            jsonArray = jsonObject.optJSONArray("detectorInfo");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<EZDetectorInfo> detectorInfos = new ArrayList<>();
                                int jsonCameraInfoArrayLen = jsonArray.length();
                                for (int j = 0; j < jsonCameraInfoArrayLen; ++j) {
                                    EZDetectorInfo detectorInfo = new EZDetectorInfo();
                                    JSONObject jsonCamera = jsonArray.getJSONObject(j);
                                    ReflectionUtils.convJSONToObject(jsonCamera, detectorInfo);
                                    detectorInfos.add(detectorInfo);
                                }

                                if (detectorInfos.size() > 0) {
                                    ezDeviceInfo.setDetectorInfoList(detectorInfos);
                                }
                            }

                            return ezDeviceInfo;
                        }
                    }
                    return null;
                }
            });
        } catch (BaseException e) {
            throw e;
        }

        if (result != null) {
            LogUtil.d("OblatixAPI", "getDeviceInfo returns: " + new Gson().toJson(result));
            return (EZDeviceInfo) result;
        }
        return null;
    }

    /**
     * Obtain the device's detailed information, including device info as well as channel info
     *
     * @param deviceSerial Device serial No.
     * @param cameraNo
     * @return information encapsulation of the device
     * @throws BaseException  A class that encaptulates error information
     * @see #getDeviceInfoEx(String, String, String, int, String) getDeviceInfoEx
     */
    public DeviceInfoEx getDeviceInfoEx(final String deviceSerial, final int cameraNo) throws BaseException {
        // Shorthand for the five-argument overload with its first, second and last arguments
        // passed as null.
        return getDeviceInfoEx(null, null, deviceSerial, cameraNo, null);
    }

    /**
     * Obtain the list of CloudFiles
     *
     * @param deviceSerial Device serial No.
     * @param cameraNo id of the Camera
     * @param startTime The start time
     * @param endTime The end time
     * @param pageStart Query page index, starting from 0
     * @param pageSize Page size
     * @return List of CloudFile files
     * @throws BaseException
     */
    public List<CloudFile> getCloudFileList(final String deviceSerial, final int cameraNo,
                                            Calendar startTime, Calendar endTime, final int pageStart, final int pageSize)
            throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getCloudFileList: ");

        // The serial must be non-empty and the page start non-negative; unlike getDeviceList, a
        // page size of 0 is accepted here.
        if (TextUtils.isEmpty(deviceSerial) || pageStart < 0 || pageSize < 0) {
            LogUtil.i("OblatixAPI", "getCloudFileList: invalid parameters");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 400002));
        }

        // Both bounds go through Utils.calendar2String before sending, so the string format the
        // server receives is decided there.
        final String startTimeStr = Utils.calendar2String(startTime);
        final String endTimeStr = Utils.calendar2String(endTime);

        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;

            @HttpParam(name = "cameraNo")
            private int mCameraNo = cameraNo;

            @HttpParam(name = "startTime")
            private String startTime = startTimeStr;

            @HttpParam(name = "endTime")
            private String endTime = endTimeStr;

            @HttpParam(name = "pageStart")
            private int mPageStart = pageStart;

            @HttpParam(name = "pageSize")
            private int mPageSize = pageSize;

            @HttpParam(name = "version")
            private String version = "2.0";
        }, "/api/cloud/list", new ApiResponse() {
            @Override
            public List<CloudFile> parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Without a "data" array the result is null; an empty array gives an empty
                    // list.
                    if (jsonArray != null) {
                        List<CloudFile> cloudFileList = new ArrayList<>();

                        int jsonArrLen = jsonArray.length();
                        for (int i = 0; i < jsonArrLen; ++i) {
                            CloudFile cloudFile = new CloudFile();
                            JSONObject jsonCloudFile = jsonArray.getJSONObject(i);
                            ReflectionUtils.convJSONToObject(jsonCloudFile, cloudFile);
                            cloudFileList.add(cloudFile);
                        }
                        return cloudFileList;
                    }
                }
                return null;
            }

        });

        if (result != null) {
            List<CloudFile> cloudFileList = (List<CloudFile>) result;

            for (CloudFile cloudFile : cloudFileList) {
                LogUtil.d("OblatixAPI", "getCloudFileList: " + new Gson().toJson(cloudFile));
            }
            return cloudFileList;
        }

        return null;
    }

    /**
     * Obtain the list of cameras bound to the account
     *
     * @param pageStart Page start number
     * @param pageSize Number of entries
     * @return List of camera information
     * @throws BaseException
     */
    public List<EZCameraInfo> getCameraListNewApi(final int pageStart, final int pageSize) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getCameraListNewApi");
        // Page start must be 0 or more and page size at least 1.
        if (pageStart < 0 || pageSize <= 0) {
            LogUtil.i("OblatixAPI", "getEZCameraInfoNoTransfer, invalid parameters");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 400002));
        }
        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "pageStart")
            private int mPageIndex = pageStart;

            @HttpParam(name = "pageSize")
            private int mPageSize = pageSize;
        }, "/api/device/list", new BaseResponse() {
            @Override
            public List<EZCameraInfo> parse(String response) throws BaseException, JSONException {
                if (parseCode(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws JSONException when "cameraList" is missing, while an
                    // empty array falls through and yields null, not an empty list.
                    JSONArray jsonArray = jsonObject.getJSONArray("cameraList");
                    int cameraCount = jsonArray.length();
                    if (cameraCount > 0) {
                        List<EZCameraInfo> cameraInfoList = new ArrayList<>();
                        for (int i = 0; i < cameraCount; i++) {
                            EZCameraInfo cameraInfo = new EZCameraInfo();
                            JSONObject jsonCamera = jsonArray.getJSONObject(i);
                            ReflectionUtils.convJSONToObject(jsonCamera, cameraInfo);
                            cameraInfoList.add(cameraInfo);
                        }
                        return cameraInfoList;
                    }
                }
                return null;
            }
        });

        if (result != null) {
            List<EZCameraInfo> cameraInfoList = (List<EZCameraInfo>) result;
            for (int i = 0, count = cameraInfoList.size(); i < count; ++i) {
                LogUtil.i("OblatixAPI", "getCameraListNewApi returns:" + new Gson().toJson(cameraInfoList.get(i)));
            }
            return cameraInfoList;
        }

        return null;
    }

    /**
     * Obtain the status of the camera
     *
     * @param cameraId Camera ID
     * @return status of the camera
     * @throws BaseException
     */
    public int getCameraStatus(String cameraId) throws BaseException {
        BaseCameraInfo cameraInfo = new BaseCameraInfo();
        cameraInfo.setCameraId(cameraId);
        // The response is unboxed from Integer, so a null result throws NullPointerException here
        // instead of returning a status.
        return (Integer) mRestfulUtils.postData(new GetCameraStatusReq().buidParams(cameraInfo), "/api/device/status",
                new GetCameraStatusResp());
    }

    /**
     * Obtain the list of detectors under the device
     *
     * @param deviceSerial
     * @return list of detector information
     * @throws BaseException
     */
    public List<EZDetectorInfo> getDetectorList(final String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDetectorList: ");
        // Local validation returns 0 for an accepted serial; any other value is used directly as
        // the error code.
        int ret = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (ret != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                    2,
                    ret);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object result = mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "deviceSerial")
            private String devSerial = deviceSerial;
        }, "/api/detector/list", new ApiResponse() {
            @Override
            public List<EZDetectorInfo> parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // An empty or missing "data" array returns null rather than an empty list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<EZDetectorInfo> ezDetectorInfoList = new ArrayList<>();
                        int jsonArrLen = jsonArray.length();
                        for (int i = 0; i < jsonArrLen; ++i) {
                            JSONObject detectorObj = jsonArray.getJSONObject(i);
                            EZDetectorInfo ezDetectorInfo = new EZDetectorInfo();
                            ReflectionUtils.convJSONToObject(detectorObj, ezDetectorInfo);
                            ezDetectorInfoList.add(ezDetectorInfo);
                        }
                        return ezDetectorInfoList;
                    }
                }
                return null;
            }
        });

        if (result != null) {
            List<EZDetectorInfo> ezDetectorInfoList = (List<EZDetectorInfo>) result;
            if (ezDetectorInfoList.size() > 0) {
                for (EZDetectorInfo ezDetectorInfo : ezDetectorInfoList) {
                    LogUtil.d("OblatixAPI", "getDetectorList: " + new Gson().toJson(ezDetectorInfo));
                }
            }
            return ezDetectorInfoList;
        }
        return null;
    }

    /**
     * Obtain the city configuration in the cloud platform
     *
     * @param _cityKey city key
     * @return city configuration
     * @throws BaseException
     */
    public String getCityConfig(final String _cityKey) throws BaseException {
        return (String) mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "cityKey")
            private String cityKey = _cityKey;
        }, "/api/traffic/getCityConfig", new ApiResponse() {
            @Override
            public String parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    // optString gives an empty string when "data" is absent, so null here means
                    // only that the code check failed.
                    return jsonObject.optString("data");
                }
                return null;
            }
        });
    }

    /**
     * Get a list of cities supported in the cloud platform
     *
     * @param _pageStart
     * @param _pageSize
     * @return a list of city information
     * @throws BaseException
     */
    public List<ConfigCity> getConfigCityList(final int _pageStart, final int _pageSize) throws BaseException {
        // Paging values are sent as given, with no local range check.
        return (List<ConfigCity>) mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "pageStart")
            private int pageStart = _pageStart;

            @HttpParam(name = "pageSize")
            private int pageSize = _pageSize;
        }, "/api/traffic/getConfigCityList", new ApiResponse() {
            @Override
            public List<ConfigCity> parse(String reponse) throws BaseException, JSONException {
                // The list is created up front, but a failed code check still returns null rather
                // than this empty list.
                List<ConfigCity> configCityList = new ArrayList<>();
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    // "data" is required here: getJSONArray throws JSONException when it is
                    // missing, while an empty array yields an empty list.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonConfigCity = jsonArray.optJSONObject(i);
                        ConfigCity configCity = new ConfigCity();
                        ReflectionUtils.convJSONToObject(jsonConfigCity, configCity);
                        configCityList.add(configCity);
                    }
                    return configCityList;
                }
                return null;
            }
        });
    }

    /**
     * Obtain the configuration information of the application
     *
     * @return configuration information
     * @throws BaseException
     */
    public EZSDKConfiguration getConfiguration() throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getConfiguration: ");
        // The request object declares no @HttpParam fields, so only what BaseInfo itself adds is
        // sent.
        Object result = mRestfulUtils.post(new BaseInfo() {

        }, "/api/config/info", new ApiResponse() {
            @Override
            public EZSDKConfiguration parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        EZSDKConfiguration ezsdkConfiguration = new EZSDKConfiguration();
                        ReflectionUtils.convJSONToObject(jsonData, ezsdkConfiguration);

                        // streamLimitInfo is required: getJSONObject throws JSONException when the
                        // key is absent, so a configuration without it fails as a whole.
                        JSONObject info = jsonData.getJSONObject("streamLimitInfo");
                        if (info != null) {
                            EZSDKConfiguration.StreamLimitInfoEntity infoEntity = new EZSDKConfiguration.StreamLimitInfoEntity();
                            ReflectionUtils.convJSONToObject(info, infoEntity);
                            ezsdkConfiguration.setStreamLimitInfo(infoEntity);
                        }

                        return ezsdkConfiguration;
                    }
                }
                return null;
            }
        });

        if (result != null) {
            EZSDKConfiguration ezsdkConfiguration = (EZSDKConfiguration) result;
            LogUtil.d("OblatixAPI", new Gson().toJson(ezsdkConfiguration));
            return ezsdkConfiguration;
        }
        return null;
    }

    /**
     * Obtain the device list based on DDNS
     *
     * @param pageSize
     * @param pageStart
     * @return list of DDNS device information
     */
    public List<EZHiddnsDeviceInfo> getDDNSDeviceList(final int pageSize, final int pageStart) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDDNSDeviceList");

        Object result = mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "pageSize")
            private int pagesize = pageSize;
            @HttpParam(name = "pageStart")
            private int pagestart = pageStart;
        }, "/api/lapp/ddns/list", new ApiResponse() {
            @Override
            public List<EZHiddnsDeviceInfo> parse(String reponse) throws BaseException, JSONException {
                boolean code;
                // DDNS responses are checked with parseCodeHttp, and their "data" sits at the top
                // level, not under "result" as in the other calls.
                if (!(code = parseCodeHttp(reponse))) {
                    return null;
                }

                if (code) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    List<EZHiddnsDeviceInfo> ezHiddnsDeviceInfoList = new ArrayList<>();
                    // An absent or empty "data" array yields an empty list, unlike
                    // getDetectorList, which returns null in that case.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int jsonArrLen = jsonArray.length();
                        for (int i = 0; i < jsonArrLen; ++i) {
                            JSONObject jsonDDNS = jsonArray.optJSONObject(i);
                            EZHiddnsDeviceInfo hiddnsDeviceInfo = new EZHiddnsDeviceInfo();
                            ReflectionUtils.convJSONToObject(jsonDDNS, hiddnsDeviceInfo);
                            ezHiddnsDeviceInfoList.add(hiddnsDeviceInfo);
                        }
                    }

                    return ezHiddnsDeviceInfoList;
                }
                return null;
            }
        });

        if (result != null) {
            List<EZHiddnsDeviceInfo> ezHiddnsDeviceInfoList = (List<EZHiddnsDeviceInfo>) result;
            if (ezHiddnsDeviceInfoList.size() > 0) {
                for (EZHiddnsDeviceInfo obj : ezHiddnsDeviceInfoList) {
                    LogUtil.d("OblatixAPI", "getDDNSDeviceList returns: " + new Gson().toJson(obj));
                }
            }
            return ezHiddnsDeviceInfoList;
        }
        return null;
    }

    /**
     * Obtain the DDNS information of the device
     *
     * @param deviceSerial Optional
     * @param domain Optional
     * @return DDNS information of the device
     * @see EZHiddnsDeviceInfo
     */
    public EZHiddnsDeviceInfo getDDNSWithDeviceSerial(final String deviceSerial, final String domain) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getDDNSWithDeviceSerial");

        // At least one of serial and domain must be non-empty; both empty fails with 380168 before
        // any request is sent.
        if (TextUtils.isEmpty(deviceSerial) && TextUtils.isEmpty(domain)) {
            LogUtil.i("OblatixAPI", "deviceSerial and domain cannot be empty at the same time");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 380168));
        }
        // Serial validation runs even when only domain was given; any nonzero code it returns
        // becomes the layer-2 error code of the exception.
        int ret = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (ret != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                    2,
                    ret);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object result = mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "deviceSerial")
            private String devSerial = deviceSerial;
            @HttpParam(name = "domain")
            private String mDomain = domain;
        }, "/api/lapp/ddns/get", new ApiResponse() {
            @Override
            public EZHiddnsDeviceInfo parse(String reponse) throws BaseException, JSONException {
                boolean code;
                if (!(code = parseCodeHttp(reponse))) {
                    return null;
                }

                if (code) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.optJSONObject("data");
                    // Stays null when the response has no "data" object, so a successful call can
                    // still return null.
                    EZHiddnsDeviceInfo ezHiddnsDeviceInfo = null;
                    if (jsonObject != null) {
                        ezHiddnsDeviceInfo = new EZHiddnsDeviceInfo();
                        ReflectionUtils.convJSONToObject(jsonObject, ezHiddnsDeviceInfo);
                    }

                    return ezHiddnsDeviceInfo;
                }
                return null;
            }
        });

        if (result != null) {
            EZHiddnsDeviceInfo ezHiddnsDeviceInfo = (EZHiddnsDeviceInfo) result;
            LogUtil.d("OblatixAPI", "getDDNSWithDeviceSerial returns: " + new Gson().toJson(result));
            return ezHiddnsDeviceInfo;
        }
        return null;
    }


}
