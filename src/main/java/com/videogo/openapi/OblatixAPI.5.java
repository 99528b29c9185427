package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.exception.BaseSdkRuntimeException;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZHiddnsDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZTransferMessageInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.bean.req.EZPrivateTicketRequest;
import com.videogo.openapi.bean.req.GetSmsCodeInfo;
import com.videogo.openapi.bean.req.GetStreamServer;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.req.BatchGetTokensReq;
import com.videogo.openapi.model.req.GetCloudInfoReq;
import com.videogo.openapi.model.req.GetSmsCodeReq;
import com.videogo.openapi.model.req.GetSmsCodeResetReq;
import com.videogo.openapi.model.req.GetUserNameReq;
import com.videogo.openapi.model.resp.BatchGetTokensResp;
import com.videogo.openapi.model.resp.GetCloudInfoResp;
import com.videogo.openapi.model.resp.GetSmsCodeResetResp;
import com.videogo.openapi.model.resp.GetSmsCodeResp;
import com.videogo.openapi.model.resp.GetUserNameResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the entry point for the open API calls. It builds request parameters from annotated
 * fields and parses JSON responses into SDK beans.
 */
@SuppressLint("MissingPermission")
public class OblatixAPI
{
  private LocalInfo mLocalInfo;
  /**
   * This is the queue of stream tokens that getVtduToken hands out from the head.
   */
  private List<String> mTokenList=null;
  /**
   * The time of the last token batch, in milliseconds. 0 means none is recorded.
   */
  private long mBatchTokensTime = 0L;
  /**
   * This is static and shared by all instances. isAppMainProcess reads it for the package name and
   * process lookup.
   */
  public static Application mApplication = null;

  private String mAppKey = "";
  private String mAppPushSecret = "";
  private String mThridToken = "";

  private RestfulUtils mRestfulUtils;

  /**
   * -1 until an area is set. gotoLoginPage(int) forwards whatever value is held.
   */
  private int mAreaId = -1;

  private LocalValidate mLocalValidate;

  private int stub_storage_call_times;


  
  /**
   * 获取共享给我的分享设备列表
   */
  public List<EZDeviceInfo> getSharedDeviceList(final int pageIndex, final int pageSize) throws BaseException {
      LogUtil.i("OblatixAPI", "Enter getSharedDeviceList: ");

      // pageIndex starts at 0, and pageSize must be at least 1. Anything else fails with error
      // 400002 before any request or cache reset.
      if (pageIndex < 0 || pageSize <= 0) {
          LogUtil.i("OblatixAPI", "getSharedDeviceList: invalid parameters");

          ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                  2, 400002);
          throw new BaseException("参数错误!", errorInfo);
      }

      // Only the first page resets the device and camera managers, and it does so before the
      // request is sent. If the request then fails, both stay empty. Later pages leave them as
      // they are.
      if (pageIndex == 0) {
          DeviceManager.getInstance().clearDevice();
          CameraManager.getInstance().clearCamera();
      }

      // The wire names come from @HttpParam, not the field names, so pageIndex is sent as
      // "pageStart". Version "2.0" is always sent.
      BaseInfo baseInfo = new BaseInfo() {
          @HttpParam(name = "pageSize")
          private int mPageSize = pageSize;
          @HttpParam(name = "pageStart")
          private int mPageStart = pageIndex;
          @HttpParam(name = "version")
          private String mVersion = "2.0";
      };

      Object responseData = mRestfulUtils.post(baseInfo, "/api/device/sharelist", new ApiResponse() {
          @SuppressWarnings("unchecked")
          @Override
          public Object parse(String reponse) throws BaseException, JSONException {
              boolean parseCodeHttp = parseCode(reponse);
              if (!parseCodeHttp) {
                  return null;
              }
              if (parseCodeHttp) {
                  // A body without "result" throws JSONException. A missing "data" array gives an
                  // empty list, not null.
                  JSONObject object = new JSONObject(reponse).getJSONObject("result");
                  JSONArray jsonArray = object.optJSONArray("data");

                  List<EZDeviceInfo> deviceInfoList = new ArrayList<EZDeviceInfo>();
                  if (jsonArray != null) {
                      for (int i = 0, size = jsonArray.length(); i < size; ++i) {
                          EZDeviceInfo deviceInfo = new EZDeviceInfo();

                          JSONObject jsonObject = jsonArray.getJSONObject(i);
                          ReflectionUtils.convJSONToObject(jsonObject, deviceInfo);

                          JSONArray cameras = jsonObject.optJSONArray("cameraInfo");
                          // The camera list is set only when at least one camera is present, and
                          // video qualities follow the same rule. Devices without cameras keep
                          // their default camera list.
                          if (cameras != null && cameras.length() > 0) {
                              List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();
                              for (int j = 0, length = cameras.length(); j < length; ++j) {
                                  EZCameraInfo cameraInfo = new EZCameraInfo();
                                  JSONObject cameraInfoJson = cameras.getJSONObject(j);
                                  ReflectionUtils.convJSONToObject(cameraInfoJson, cameraInfo);

                                  JSONArray videoQualitys = cameraInfoJson.optJSONArray("videoQualityInfos");
                                  if (videoQualitys != null && videoQualitys.length() > 0) {
                                      List<EZVideoQualityInfo> videoQualityInfoList = new ArrayList<EZVideoQualityInfo>();
                                      for (int k = 0, q = videoQualitys.length(); k < q; ++k) {
                                          EZVideoQualityInfo videoQualityInfo = new EZVideoQualityInfo();

                                          JSONObject videoQualityInfoJson = videoQualitys.getJSONObject(k);
                                          ReflectionUtils.convJSONToObject(videoQualityInfoJson, videoQualityInfo);
                                          videoQualityInfoList.add(videoQualityInfo);
                                      }
                                      cameraInfo.setVideoQualityInfos(videoQualityInfoList);
                                  }

                                  cameraInfoList.add(cameraInfo);
                              }
                              if (cameraInfoList.size() > 0) {
                                  deviceInfo.setCameraInfoList(cameraInfoList);
                              }
                          }

                          deviceInfoList.add(deviceInfo);
                      }
                  }
                  return deviceInfoList;
              }

              return null;
          }
      });
      // A null return means the response code check failed. An empty list means the server
      // returned no devices.
      if (responseData != null) {
          List<EZDeviceInfo> deviceInfoList = (List<EZDeviceInfo>) responseData;

          Iterator<EZDeviceInfo> it = deviceInfoList.iterator();
          while (it.hasNext()) {
              EZDeviceInfo next = it.next();
              LogUtil.d("OblatixAPI", "getDeviceList: " + next);
          }
          return deviceInfoList;
      }

      return null;
  }


    /**
     * 根据序列号获取设备信息，检查设备是否存在<br>
     * @param deviceSerial 设备序列号
     * @return 是否成功
     */

    public boolean getSingleDeviceInfoByTransfer(String deviceSerial) throws BaseException{

        EZCameraInfo cameraInfo = new EZCameraInfo();

        // 透传请求体：method + params
        class EZGetCameraInfoBySerialReq {
            @Serializable(name = "method")
            public String method = "sdk/manage/getSingleDeviceInfo";
            @Serializable(name = "params")
            public Params params = new Params();

            @Serializable
            class Params {
                @Serializable(name = "accessToken")
                public String accessToken;
                @Serializable(name = "deviceSerial")
                public String deviceSerial;
            }
        }

        EZGetCameraInfoBySerialReq cameraInfoBySerialReq = new EZGetCameraInfoBySerialReq();
        cameraInfoBySerialReq.params.deviceSerial = deviceSerial;
        // The access token is read from LocalInfo at call time, so a token refreshed since the
        // last call is used.
        cameraInfoBySerialReq.params.accessToken = mLocalInfo.getEZAccesstoken().getAccessToken();
        String json = ReflectionUtils.convObjectToJSON(cameraInfoBySerialReq).toString();
        String reponse = transferAPI(json);
        LogUtil.d("OblatixAPI", reponse);
        // A response that is not valid JSON is logged and reported as false. A BaseException from
        // the transfer or the code check still propagates to the caller.
        boolean isParseCodeHttp = false;
        try {
            isParseCodeHttp = parserCode(reponse);
        } catch (JSONException e) {
            LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
        }
        return isParseCodeHttp;
    }

    /**
     * 获取短信验证码<br/>
     * 对应方法：POST /api/description/get
     * @param type 用户短信验证类型
     * @param sign 参数验证签名
     * @return 是否成功
     */
    public boolean getSmsCode(int type, String sign) throws BaseException{
        GetSmsCodeInfo getSmsCodeInfo = new GetSmsCodeInfo();
        getSmsCodeInfo.setType(type);
        getSmsCodeInfo.setSign(sign);
        Object response = mRestfulUtils.postData(new GetSmsCodeReq().buidParams(getSmsCodeInfo), "/api/description/get", new GetSmsCodeResp());
        // A null response is reported as false rather than as an error.
        return response != null ? (Boolean) response : false;
    }

    /**
     * 获取短信验证码<br>
     * POST /api/description/smsCode/get
     *
     * @param smsType see{@link com.videogo.openapi.EZConstants.EZSMSType}
     * @return 是否成功
     */
    public boolean getSmsCodeNonTransfer(final EZConstants.EZSMSType smsType) throws BaseException {

        LogUtil.i("OblatixAPI", "Enter getSmsCodeNotTransfer");
        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "type")
            private int mType = smsType.getSmsType();
        };

        Object response = mRestfulUtils.post(baseInfo, "/api/description/smsCode/get", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                // Only the response code decides the result. No body field is read.
                return parseCode(reponse);
            }
        });

        return (Boolean) response;
    }

    /**
     * 获取重置用的短信验证码<br>
     * POST /api/description/smsCode/reset
     * @return 是否成功
     */
    public boolean getSmsCodeReset(String phone) throws BaseException{
        GetSmsCodeInfo getSmsCodeInfo = new GetSmsCodeInfo();
        getSmsCodeInfo.setPhone(phone);
        Object response = mRestfulUtils.postData(new GetSmsCodeResetReq().buidParams(getSmsCodeInfo), "/api/description/smsCode/reset", new GetSmsCodeResetResp());
        return response != null ? (Boolean) response : false;
    }

    public String getSnapshotPath(String deviceSerial){
        // The path is built only, and no file or folder is created. For example, file path
        // "/data/app" and serial "AB12" give "/data/app/CameraSnapshot/AB12". A null serial
        // becomes the text "null".
        return LocalInfo.getInstance().getFilePath() + "/CameraSnapshot/" + deviceSerial;
    }

    /**
     * 查询设备格式化状态信息<br>
     * POST /api/device/format/status
     * @param deviceSerial 设备序列号
     * @return the List of {@link com.videogo.openapi.bean.EZStorageStatus}
     */
    public List<EZStorageStatus> getStorageStatus(final String deviceSerial) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getStorageStatus");
        // Every call is counted, including calls that the serial check below rejects.
        stub_storage_call_times++;
        // 0 means the serial is accepted. Any other value is used directly as the error code of
        // the thrown exception.
        int validate = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (validate != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                    2, validate);
            throw new BaseException("参数错误!", errorInfo);
        }
        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        };
        Object responseData = mRestfulUtils.post(baseInfo, "/api/device/format/status", new ApiResponse() {
            @SuppressWarnings("unchecked")
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                boolean parseCode = parseCode(response);
                if (!parseCode) {
                    return null;
                }
                if (parseCode) {
                    JSONObject object = new JSONObject(response)
                            .optJSONObject("result").optJSONObject("data");

                    // Unlike the device lists, this returns null, not an empty list, when "data"
                    // or "storageStatus" is missing or the array is empty.
                    if (object == null) {
                        return null;
                    }

                    JSONArray jsonArray = object.optJSONArray("storageStatus");
                    if (jsonArray == null) {
                        return null;
                    }
                    int length = jsonArray.length();
                    if (length <= 0) {
                        return null;
                    }

                    List<EZStorageStatus> storageStatuses = new ArrayList<EZStorageStatus>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EZStorageStatus storageStatus = new EZStorageStatus();
                        // Fields missing from an entry become 0, or an empty string for "name",
                        // via optInt and optString.
                        storageStatus.setIndex(jsonObject.optInt("index"));
                        storageStatus.setName(jsonObject.optString("name"));
                        int status = jsonObject.optInt("status");
                        int formattingRate = jsonObject.optInt("formattingRate");
                        storageStatus.setStatus(status);
                        // 格式化进度只在格式化中（status == 3）时有效
                        if (status == 3) {
                            storageStatus.setFormatRate(formattingRate);
                        }
                        storageStatuses.add(storageStatus);
                    }

                    return storageStatuses;
                }
                return null;
            }
        });
        if (responseData == null) {
            return null;
        } else {
            List<EZStorageStatus> storageStatuses = (List<EZStorageStatus>) responseData;
            LogUtil.i("OblatixAPI", "getStorageStatus:" + storageStatuses);
            return storageStatuses;
        }
    }

    /**
     * 获取流媒体服务器<br>
     * 对应方法：POST /api/cloud/get<br>
     * @param ispType 运营商类型，-1 按 0 处理
     * @return 获取流媒体服务器
     */

    public StreamServerData getStreamServer(int ispType) throws BaseException{
        GetStreamServer getStreamServer = new GetStreamServer();
        // Only -1 is mapped to 0. Other negative values are sent as they are.
        getStreamServer.setISPType(ispType==-1?0:ispType);
        Object response = mRestfulUtils.postData(new GetCloudInfoReq().buidParams(getStreamServer), "/api/cloud/get", new GetCloudInfoResp());
        return response != null ? (StreamServerData) response : null;
    }

    /**
     * 获取流化token	<br>
     * 对应API POST /api/user/token<br>
     * @return 流化token列表
     */

    public List<String> getStreamTokenList() throws BaseException{
        BatchGetTokens batchGetTokens = new BatchGetTokens();
        // Stream tokens are requested in batches of 100.
        batchGetTokens.setCount(100);
        Object response = mRestfulUtils.postData(new BatchGetTokensReq().buidParams(batchGetTokens), "/api/user/token", new BatchGetTokensResp());
        return response != null ? (List<String>) response : null;
    }

    public String getTerminalId(){
        String terminalId = null;
        // The terminal id is MD5 applied twice, md5(md5(hardwareCode)). Changing the number of
        // rounds changes the id of every terminal. An empty hardware code gives null, and nothing
        // is logged.
        if (!TextUtils.isEmpty(LocalInfo.getInstance().getHardwareCode()))
            terminalId = MD5Util.md5Crypto(LocalInfo.getInstance().getHardwareCode());
        if (!TextUtils.isEmpty(terminalId))
            terminalId = MD5Util.md5Crypto(terminalId);
        if (!TextUtils.isEmpty(terminalId))
            LogUtil.d("OblatixAPI", "getTerminalId: " + terminalId);
        return terminalId;
    }

    public String getThridToken(){
        return mThridToken;
    }

    /**
     * 获取推送参数
     * @param clientId	客户端id
     * @param username	用户名
     * @param token		推送令牌，为空时使用 mAppPushSecret
     * @return ticket
     */
    public String getTicket(String clientId, String username, String token) throws BaseException{
        EZPrivateTicketRequest ezPrivateTicketRequest = new EZPrivateTicketRequest();
        ezPrivateTicketRequest.setAppKey(mAppKey);
        ezPrivateTicketRequest.setClientId(clientId);
        // The client type is always sent as "1", and the access token is sent as the session id.
        ezPrivateTicketRequest.setClientType("1");
        ezPrivateTicketRequest.setSessionId(mLocalInfo.getEZAccesstoken().getAccessToken());
        ezPrivateTicketRequest.setUsername(username);
        ezPrivateTicketRequest.setToken(TextUtils.isEmpty(token) ? mAppPushSecret : token);

        String url = "https://push.example/api/push/start";
        if (!TextUtils.isEmpty(LocalInfo.getInstance().getPushAddr())) {
            url = LocalInfo.getInstance().getPushAddr() + "/api/push/start";
        }
        Object responseData = mRestfulUtils.postDataDirectUrl(ezPrivateTicketRequest.getNVPairList(), url, new ApiResponse() {
            @Override
            public Object parse(String body) throws BaseException {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                    int status = json.optInt("status");
                    // A parsed body whose status is not 200, including one with no status at all
                    // (optInt gives 0), is raised as error 400030, the same code as malformed
                    // JSON.
                    if (status != 200) {
                        ErrorInfo errorInfo = ErrorLayer
                                .getErrorLayer(2,
                                        400030);
                        LogUtil.e("OblatixAPI", "JSON解析错误");
                        throw new BaseException("JSON解析错误", errorInfo);
                    }
                    // A body without "ticket" yields an empty string, not null.
                    return json.optString("ticket");
                } catch (JSONException e) {
                    ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                            2,
                            400030);
                    LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
                    throw new BaseException("JSON解析错误", errorInfo);
                }
            }
        });
        if(responseData != null){
            return (String)responseData;
        }
        return null;
    }

    /**
     * 查询分享设备列表<br>
     * 获取当前用户的分享设备列表 <br>
     * POST /api/lapp/ddns/share/list
     * @return the List of {@link EZHiddnsDeviceInfo}
     */
    public List<EZHiddnsDeviceInfo> getShareDDNSDeviceList(final int pageSize, final int pageStart) throws BaseException{
        LogUtil.i("OblatixAPI", "Enter getShareDDNSDeviceList");
        BaseInfo baseInfo = new BaseInfo(){
            @HttpParam(name = "pageSize")
            private int pagesize = pageSize;
            @HttpParam(name = "pageStart")
            private int pagestart = pageStart;
        };

        Object response = mRestfulUtils.post(baseInfo, "/api/lapp/ddns/share/list", new ApiResponse() {
            @SuppressWarnings("unchecked")
            @Override
            public List<EZHiddnsDeviceInfo> parse(String reponse) throws BaseException, JSONException {
                // This uses parseCodeHttp, not parseCode, and reads "data" from the top level of
                // the body rather than from under "result".
                boolean parseCodeHttp = parseCodeHttp(reponse);
                if (!parseCodeHttp){
                    return null;
                }
                if (parseCodeHttp) {
                    JSONArray jsonArray = new JSONObject(reponse).optJSONArray("data");

                    List<EZHiddnsDeviceInfo> hiddnsInfoList = new ArrayList<EZHiddnsDeviceInfo>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            EZHiddnsDeviceInfo hiddnsInfo = new EZHiddnsDeviceInfo();

                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            ReflectionUtils.convJSONToObject(jsonObject, hiddnsInfo);

                            hiddnsInfoList.add(hiddnsInfo);
                        }
                    }
                    return hiddnsInfoList;
                }
                return null;
            }
        });
        if (response != null) {
            return (List<EZHiddnsDeviceInfo>)response;
        }
        return null;
    }

    /**
     * 获取当前用户传输消息 <br>
     * POST /api/common/transparent/getMsgDetail
     * @param msgId 传输消息id
     * @return {@link EZTransferMessageInfo}
     */
    public EZTransferMessageInfo getTransferMessageInfo(final String msgId) throws BaseException{
        LogUtil.i("OblatixAPI", "Enter getPushTransferMessage: ");
        // A null or empty msgId is rejected with error 400001 before any request is made.
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.i("OblatixAPI", "getPushTransferMessage: msgId is null");

            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                    2, 400001);
            throw new BaseException("参数错误!", errorInfo);
        }

        BaseInfo baseInfo = new BaseInfo() {
            // The message id goes over the wire as "msgSeq".
            @HttpParam(name = "msgSeq")
            private String msgSeq = msgId;
        };

        Object response = mRestfulUtils.post(baseInfo, "/api/common/transparent/getMsgDetail", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                // Null is returned when the code check fails or "msgData" is absent. A body
                // without "result" throws JSONException.
                if (parseCode(reponse)) {
                    JSONObject result = new JSONObject(reponse).getJSONObject("result");

                    JSONObject msgData = result.optJSONObject("msgData");
                    if (msgData != null) {
                        EZTransferMessageInfo messageInfo = new EZTransferMessageInfo();
                        ReflectionUtils.convJSONToObject(msgData, messageInfo);
                        return messageInfo;
                    }
                }
                return null;
            }
        });

        if (response != null) {
            EZTransferMessageInfo messageInfo = (EZTransferMessageInfo) response;
            LogUtil.d("OblatixAPI", "getPushNoticeMessage: " + messageInfo);
            return messageInfo;
        }

        return null;
    }

    /**
     * 获取信任设备列表
     */

    public List<EZDeviceInfo> getTrustDeviceList (final int pageIndex, final int ezpageSize) throws BaseException{
        LogUtil.i("OblatixAPI","Enter getDeviceList: ");

        // Invalid paging raises the unchecked BaseSdkRuntimeException here, not BaseException, so
        // a catch of BaseException alone does not see it. Page 0 is valid.
        if(pageIndex < 0 || ezpageSize <=0){
            LogUtil.i("OblatixAPI","getDeviceList: invalid parameters");

            ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseSdkRuntimeException("参数错误!");
        }

        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "pageSize")
            private int pageSize = ezpageSize;
            @HttpParam(name = "pageStart")
            private int pageStart = pageIndex;
            @HttpParam(name = "version")
            private String version = "2.0";
        };

        Object responseData;
        try {
            responseData = mRestfulUtils.post(baseInfo, "/api/lapp/trust/device/list", new ApiResponse() {
                @SuppressWarnings("unchecked")
                @Override
                public Object parse(String reponse) throws BaseException, JSONException {
                    if (parseCode(reponse)) {

                        JSONObject object = new JSONObject(reponse).getJSONObject("result");
                        JSONArray jsonArray = object.optJSONArray("data");

                        List<EZDeviceInfo> deviceInfoList = new ArrayList<EZDeviceInfo>();
                        if (jsonArray != null) {
                            for (int i = 0, size = jsonArray.length(); i < size; ++i) {
                                EZDeviceInfo deviceInfo = new EZDeviceInfo();

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ReflectionUtils.convJSONToObject(jsonObject, deviceInfo);

                                JSONArray cameras = jsonObject.optJSONArray("cameraInfo");
                                if (cameras != null && cameras.length() > 0) {
                                    List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();
                                    for (int j = 0, length = cameras.length(); j < length; ++j) {
                                        EZCameraInfo cameraInfo = new EZCameraInfo();
                                        JSONObject cameraInfoJson = cameras.getJSONObject(j);
                                        ReflectionUtils.convJSONToObject(cameraInfoJson, cameraInfo);
                                        JSONArray videoQualitys = cameraInfoJson.optJSONArray("videoQualityInfos");
                                        if (videoQualitys != null && videoQualitys.length() > 0) {
                                            List<EZVideoQualityInfo> videoQualityInfoList = new ArrayList<EZVideoQualityInfo>();
                                            for (int k = 0, q = videoQualitys.length(); k < q; ++k) {
                                                EZVideoQualityInfo videoQualityInfo = new EZVideoQualityInfo();
                                                JSONObject videoQualityInfoJson = videoQualitys.getJSONObject(k);
                                                ReflectionUtils.convJSONToObject(videoQualityInfoJson, videoQualityInfo);
                                                videoQualityInfoList.add(videoQualityInfo);
                                            }
                                            cameraInfo.setVideoQualityInfos(videoQualityInfoList);
                                        }
                                        cameraInfoList.add(cameraInfo);
                                    }
                                    if (cameraInfoList.size() > 0) {
                                        deviceInfo.setCameraInfoList(cameraInfoList);
                                    }
                                }

                                // Trusted devices also carry detector entries. Like cameras, the
                                // list is set only when non-empty.
                                JSONArray detectorInfos = jsonObject.optJSONArray("detectorInfo");
                                if (detectorInfos != null && detectorInfos.length() > 0) {
                                    List<EZDetectorInfo> detectorInfoList = new ArrayList<EZDetectorInfo>();
                                    for (int j = 0, length = detectorInfos.length(); j < length; ++j) {
                                        EZDetectorInfo detectorInfo = new EZDetectorInfo();
                                        JSONObject detectorInfoJson = detectorInfos.getJSONObject(j);
                                        ReflectionUtils.convJSONToObject(detectorInfoJson, detectorInfo);
                                        detectorInfoList.add(detectorInfo);
                                    }
                                    if (detectorInfoList.size() > 0) {
                                        deviceInfo.setDetectorInfoList(detectorInfoList);
                                    }
                                }

                                deviceInfoList.add(deviceInfo);
                            }
                        }

                        return deviceInfoList;
                    }
                    return null;
                }
            });
        } catch (BaseException e) {
            throw e;
        }

        if (responseData != null) {
            List<EZDeviceInfo> deviceInfoList = (List<EZDeviceInfo>) responseData;

            Iterator<EZDeviceInfo> it = deviceInfoList.iterator();
            while (it.hasNext()) {
                EZDeviceInfo next = it.next();
                // Each device is logged as its full Gson JSON form.
                LogUtil.d("OblatixAPI", "getDeviceList: " + new Gson().toJson(next));
            }
            return deviceInfoList;
        }

        return null;

    }

    /**
     * 获取用户未读消息数量<br>
     * POST /api/message/unreadCount
     * @param deviceSerial 设备序列号
     * @param messageType 消息类型
     * @return the count of unread message
     */
    public int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType messageType) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getUnreadMessageCount");
        // A null serial is sent as an empty string. messageType must be non-null, because it is
        // read while the request object is built.
        final String devSerial = deviceSerial == null ? "" : deviceSerial;
        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mSerial = devSerial;
            @HttpParam(name = "type")
            private int mType = messageType.getMessageType();
        };

        Object response = mRestfulUtils.post(baseInfo, "/api/message/unreadCount", new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                if (parseCode(response)){
                    JSONObject data = new JSONObject(response)
                            .getJSONObject("result").optJSONObject("data");
                    if (data != null) {
                        int count = data.optInt("unreadCount", 0);
                        return count;
                    }
                }
                // -1 means the response code check failed or "data" was absent. A present "data"
                // without "unreadCount" gives 0, so -1 and 0 mean different things.
                return -1;
            }
        });
        int count = (Integer) response;
        LogUtil.i("OblatixAPI", "getUnreadMessageCount returns. count:" + count);
        return count;
    }
    public String getUserCode(){
        return mLocalInfo.getUserCode();
    }

    /**
     * 获取用户昵称<br/>
     * @return 用户昵称
     */
    public String getUserName() throws BaseException {

        Object response = mRestfulUtils.postData(new GetUserNameReq().buidParams(new BaseInfo()), "/api/user/getUserName", new GetUserNameResp());

        String result = (String)response;
        // The fetched name is stored in LocalInfo, even when the response is null.
        mLocalInfo.setUserName(result);
        return result;
    }

    public String getVtduToken() {
        // A batch time of 0 means no batch has been recorded, so the age check is skipped and any
        // tokens present are handed out.
        if (mBatchTokensTime > 0) {
            // Tokens expire 24 hours after the batch time: 24*60*60*1000 = 86,400,000 ms. Math.abs
            // makes a clock set backwards past that span expire them too. When the batch is too
            // old, the whole list is dropped and null is returned.
            if (Math.abs(mBatchTokensTime - System.currentTimeMillis()) > 24*60*60*1000L) {
                clearVtduTokens();
                return null;
            }
        }

        if (mTokenList != null && mTokenList.size() > 0) {
            // Tokens are taken from the head of the list, so each one is returned once, oldest
            // first.
            return mTokenList.remove(0);
        }
        return null;
    }

    public void gotoLoginPage(int errorCode){
        // This always passes true together with the stored area id.
        gotoLoginPage(true,this.mAreaId,errorCode);
    }



    public boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            Log.i("OblatixAPI", "isAppMainProcess pid = " + pid);
            String processName = getAppNameByPID(mApplication, pid);
            // An unknown process name counts as the main process. Only a known name that differs
            // from the package name, ignoring case, returns false. For example, "com.x.app:push"
            // under package "com.x.app" returns false.
            if (TextUtils.isEmpty(processName)) {
                return true;
            } else if (mApplication.getPackageName().equalsIgnoreCase(processName)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
        return false;
    }


}
