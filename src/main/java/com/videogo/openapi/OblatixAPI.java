package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblatix.opensdk.data.EZDatabaseHelper;
import com.oblatix.opensdk.data.EZDatabaseManager;
import com.oblatix.opensdk.data.FileCacheDeviceInfoManager;
import com.oblatix.stream.EZStreamClientManager;
import com.hikvision.wifi.UdpClient.UdpClient;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.constant.Config;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.exception.BaseSdkRuntimeException;
import com.videogo.exception.EZOpenSDKErrorMamager;
import com.videogo.main.AppManager;
import com.videogo.main.EZPTZController;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAccessTokenInternal;
import com.videogo.openapi.bean.EZAddDeviceBySerialInfo;
import com.videogo.openapi.bean.EZPushAlarmMessage;
import com.videogo.openapi.bean.EZPushTransferMessage;
import com.videogo.openapi.bean.EZSDKConfiguration;
import com.videogo.openapi.bean.EZStreamLimitInfo;
import com.videogo.openapi.bean.resp.EZDevicePlayInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.EZDeviceAddDeviceInfo;
import com.videogo.openapi.model.EZDeviceAddDeviceReq;
import com.videogo.openapi.model.EZDeviceAddDeviceResp;
import com.videogo.util.CertUpdateHelper;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import com.videogo.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class OblatixAPI {

	private static OblatixAPI mOblatixAPI = null;

	public static Application mApplication = null;

	public static boolean isNetConnect = false;

	private static String exterVer = "";

	private static boolean isInit = false;

	private static boolean isUsingGlobalSDK;

	public static final String TAG = "OblatixAPI";
	public static final String STR_NATIVE_PARAM_ERROR = "参数错误!";
	public static final String API_DATA = "data";
	public static final String API_RESULT = "result";
	// API返回结果代码
	private static final String API_CODE = "code";
	// API返回结果消息
	private static final String API_MSG = "description";
	// API返回请求成功代码
	private static final int API_SUSCCEED = 200;

	// 消息批量处理的单次最大数目
	private static final int MAX_MESSAGE_BATCH_PROC_NUM = 10;

	public static final int USER_TYPE_HOME = 0;
	public static final int USER_TYPE_ENTERPRISE = 1;
	public static final int USER_TYPE_SUB = 2;

	public static EZConstants.EZPlatformType platformType = EZConstants.EZPlatformType.EZPlatformTypeNULL;

	private static ReentrantLock mlock;

	private EZNetworkChangeListener mNetworkChangeListener;
	private String mPtzControllerCameraId;

	private AppManager mAppManager = null;
	private AlarmLogInfoManager mAlarmLogInfoManager = null;
	private LocalInfo mLocalInfo = null;
	private List<String> mTokenList = null;
	private long mBatchTokensTime = 0;

	private String mWebUrl = "";
	private String mAppKey = "";
	private String mAppPushSecret = "";
	private String mThridToken = "";
	private RestfulUtils mRestfulUtils = null;

	private int mAreaId = -1;
	// WiFi配置相关
	private OneStepWifiConfigurationManager mOneStepWifiConfigurationManager = null;
	// PTZ
	private EZPTZController mEZPTZController = null;
	private LocalValidate mLocalValidate = null;

	private int stub_storage_call_times = 0;
	private boolean streamStub = false;
	private int mStartUpgrade = 0;
	private int mUpgradeProgress = 0;
	private Object mWaitObject = new Object();
	private int refreshTokenCount = 0;
	private String mNetType;

	/**
	 * RestfulUtils.init must run before RestfulUtils.getInstance. mApplication is set first
	 * because registerNetReceiver uses it. mlock is static and is replaced each time an instance
	 * is built.
	 */
	public OblatixAPI(Application application, String appKey) {
		mApplication = application;
		mAppKey = appKey;
		EZDatabaseManager.initializeInstance(new EZDatabaseHelper(application.getApplicationContext()));
		HttpUtils.init(application);
		mLocalInfo = LocalInfo.getInstance();
		mNetType = Utils.getNetTypeName(application);
		// A null network type is stored as "UNKNOWN" so later code never sees null.
		if (null == mNetType) {
			mNetType = "UNKNOWN";
		}
		RestfulUtils.init(application);
		mRestfulUtils = RestfulUtils.getInstance();
		mAppManager = AppManager.getInstance();
		mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
		mLocalValidate = new LocalValidate();
		mlock = new ReentrantLock();
		registerNetReceiver();
	}

	/**
	 * 将日历时间转为字符串
	 */
	private String calendar2String(Calendar calendar) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Copies the error code and the text of the error info; the original stack trace is printed,
	 * not attached.
	 */
	private BaseSdkRuntimeException changeToRuntimeException(BaseException e) {
		e.printStackTrace();
		BaseSdkRuntimeException exception = new BaseSdkRuntimeException();
		exception.errCode = e.getErrorCode();
		exception.errMsg = e.getErrorInfo().toString();
		return exception;
	}

	private void checkTokenExpire() {
		long remainTime = LocalInfo.getInstance().getEZAccesstoken()
				.getExpire() - System.currentTimeMillis();
		LogUtil.d(TAG,
				"Expire = "
						+ LocalInfo.getInstance().getEZAccesstoken()
								.getExpire());
		LogUtil.d(TAG, "currentTimeMillis = " + System.currentTimeMillis());
		LogUtil.d(TAG, "currentTimeMillis - Expire = " + remainTime);
		// Without both an access token and a refresh token there is nothing to refresh with, so
		// return. The expiry logging above still runs first.
		if (TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken()
				.getAccessToken())
				|| TextUtils.isEmpty(LocalInfo.getInstance()
						.getEZAccesstoken().getRefresh_token())) {
			return;
		}
		// 一天内过期时后台刷新，已过期时同步刷新
		if (remainTime > 0 && remainTime <= (24 * 1000 * 60 * 60)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						refreshToken();
					} catch (BaseException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else if (remainTime <= 0) {
			try {
				refreshToken();
			} catch (BaseException e) {
				e.printStackTrace();
			}
		}
	}

	private void clearCacheData() {
		LogUtil.i(TAG, "Enter clearCacheData: ");
		clearVtduTokens();
		DeviceManager.getInstance().clearPreConnect();
		DeviceManager.getInstance().clearDevice();
		CameraManager.getInstance().clearCamera();
		mAlarmLogInfoManager.clearAlarmListFromNotifier();
		mAlarmLogInfoManager.clearDeviceOfflineAlarmList();
		mAlarmLogInfoManager.clearAllOutsideAlarmList();
		mEZPTZController = null;
		mAppManager.clearAllStreamServer();
		EZStreamClientManager.create(mApplication).clearTokens();

		FileCacheDeviceInfoManager.clearDevice();
		FileCacheDeviceInfoManager.clearCamera();
	}

	/**
	 * 日历时间转为ＡＰＩ规定格式
	 */
	private String converTime(Calendar calenderTime) {
		// SimpleDateFormat treats T and Z as pattern letters, so ',' and '.' hold their places and
		// are swapped afterwards, giving yyyyMMddTHHmmssZ. The Z is literal text; the time is
		// formatted in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd,HHmmss.");
		String timeString = dateFormat.format(calenderTime.getTime());
		timeString = timeString.replace(',', 'T');
		timeString = timeString.replace('.', 'Z');
		return timeString;
	}

	/**
	 * Only the serial and the channel are filled in.
	 */
	private CameraInfoEx getCameraInfoExFromEZPlayInfo(
			EZDevicePlayInfo ezPlayInfo, int iChanNum) {
		CameraInfoEx cameraInfo = new CameraInfoEx();
		cameraInfo.setDeviceSN(ezPlayInfo.getDeviceSerial());
		cameraInfo.setChannelNo(iChanNum);
		return cameraInfo;
	}

	/**
	 * A null or empty list returns null, not "". For example, ["a", "b", "c"] gives "a,b,c".
	 */
	private String getCommaSeprateStrFromList(List<String> msgIdList) {
		if (msgIdList == null || msgIdList.size() <= 0) {
			return null;
		}
		LogUtil.i(TAG, " msgIdList size:" + msgIdList.size());
		String result = null;
		if (msgIdList != null && msgIdList.size() == 0) {
			return result;
		}

		StringBuilder sb = null;
		if (msgIdList.size() == 1) {
			sb = new StringBuilder(msgIdList.get(0));
		} else {
			sb = new StringBuilder(msgIdList.get(0));
			String nextMsgId = null;
			for (int i = 1; i < msgIdList.size(); i++) {
				sb.append(",");
				nextMsgId = msgIdList.get(i);
				sb.append(nextMsgId);
			}
		}

		result = sb.toString();
		return result;
	}

	private EZSDKConfiguration getEZSDKConfiguration() throws BaseException {
		EZSDKConfiguration configuration = null;
		BaseException exception = null;
		// Up to four attempts (i = 0..3). After each failure it sleeps 5, 10, 15 and then 20 ms,
		// even after the last try, so the sleeps add up to at most 50 ms.
		for (int i = 0; i <= 3; i++) {
			try {
				configuration = getInstance().getConfiguration();
				break;
			} catch (BaseException e) {
				exception = e;
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			}

			SystemClock.sleep((i + 1) * 5);
		}
		// When a push address is already stored, the result is returned as is, which may be null,
		// and the last failure is swallowed. Otherwise a null result rethrows the last exception.
		if (!TextUtils.isEmpty(LocalInfo.getInstance().getPushAddr())) {
			return configuration;
		}
		if (configuration != null) {
			return configuration;
		}
		if (exception != null) {
			throw exception;
		}
		return configuration;
	}

	public static String getExterVer() {
		return exterVer;
	}

	/**
	 * Returns null until init has run.
	 */
	public static OblatixAPI getInstance() {
		return mOblatixAPI;
	}

	private EZStreamLimitInfo getStreamLimitInfo() throws BaseException {
		LogUtil.i(TAG, "Enter getStreamLimitInfo: ");
		// Stub values come from a test file. Parsing stops at the first value that is not a
		// number, so that field and the ones after it stay 0.
		if (Config.ENABLE_STUB && streamStub) {
			LogUtil.i(TAG, "getStreamLimitInfo: Enable stub !!!");
			Map<String, String> params = new HashMap<String, String>();
			Utils.parseTestConfigFile("/sdcard/videogo_test_cfg", params);
			String streamTypeStr = params.get("streamType");
			String limitTimeStr = params.get("limitTime");
			String streamTimeLimitSwitchStr = params.get("streamTimeLimitSwitch");
			int streamType = 0;
			int limitTime = 0;
			int streamTimeLimitSwitch = 0;
			try {
				streamType = Integer.parseInt(streamTypeStr);
				limitTime = Integer.parseInt(limitTimeStr);
				streamTimeLimitSwitch = Integer.parseInt(streamTimeLimitSwitchStr);
			} catch (NumberFormatException e) {
				LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			}
			EZStreamLimitInfo ezStreamLimitInfo = new EZStreamLimitInfo();
			EZStreamLimitInfo.StreamLimitInfoEntity streamLimitInfo = new EZStreamLimitInfo.StreamLimitInfoEntity();
			ezStreamLimitInfo.setStreamType(streamType);
			streamLimitInfo.setLimitTime(limitTime);
			streamLimitInfo.setStreamTimeLimitSwitch(streamTimeLimitSwitch);
			ezStreamLimitInfo.setStreamLimitInfo(streamLimitInfo);
			LogUtil.i(TAG, "getStreamLimitInfo: " + ezStreamLimitInfo);
			return ezStreamLimitInfo;
		} else {
			Object retObj = mRestfulUtils.post(new BaseInfo() {}, "/api/stream/getSwitchInfo", new ApiResponse() {
						@Override
						public Object parse(String resp) throws BaseException, JSONException {
							if (parseCode(resp)) {
								// A missing "result" throws JSONException; a missing "data" makes
								// the method return null.
								JSONObject jsonObject = new JSONObject(resp).getJSONObject(API_RESULT).optJSONObject(API_DATA);
								if (jsonObject != null) {
									EZStreamLimitInfo ezStreamLimitInfo = new EZStreamLimitInfo();
									EZStreamLimitInfo.StreamLimitInfoEntity streamLimitInfo = new EZStreamLimitInfo.StreamLimitInfoEntity();
									ReflectionUtils.convJSONToObject(jsonObject, ezStreamLimitInfo);
									// getJSONObject throws JSONException when "streamLimitInfo" is
									// absent.
									JSONObject streamLimitInfoJSONObject = jsonObject.getJSONObject("streamLimitInfo");
									if (streamLimitInfoJSONObject != null) {
										ReflectionUtils.convJSONToObject(streamLimitInfoJSONObject, streamLimitInfo);
										ezStreamLimitInfo.setStreamLimitInfo(streamLimitInfo);
									}
									return ezStreamLimitInfo;
								}
							}
							return null;
						}
					});
			if (retObj != null) {
				EZStreamLimitInfo limitInfo = (EZStreamLimitInfo) retObj;
				LogUtil.d(TAG, "getStreamLimitInfo: " + limitInfo);
				return limitInfo;
			} else {
				return null;
			}
		}
	}

	/**
	 * 初始化EZAPI
	 */
	public static synchronized void init(Application application, String appKey, boolean isGolbal) {
		isUsingGlobalSDK = isGolbal;
		CertUpdateHelper.getInstance().checkCertUpdate();
		if (mOblatixAPI == null) {
			mOblatixAPI = new OblatixAPI(application, appKey);
			FileCacheDeviceInfoManager.getDeviceCacheDetailInfo();

		} else {
			if (!appKey.equalsIgnoreCase(mOblatixAPI.mAppKey)) {
				getInstance().setAccessToken("");
			}
			mOblatixAPI.setAppKey(appKey);
		}
	}

	/**
	 * checkTokenExpire runs first on this worker thread, so an expired token is refreshed here
	 * before getServerInfo. Stream tokens and the error table load on their own threads.
	 */
	private void initParams() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				checkTokenExpire();

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							int leftTokenCount = EZStreamClientManager.create(
									mApplication.getApplicationContext())
									.getLeftTokenCount();
							// Tokens are fetched only when the stream client has none left. A null
							// or empty list leaves the client unchanged.
							if (leftTokenCount == 0) {
								LogUtil.d(TAG,
										"no left token, need to set tokens");
								List<String> tokens = getInstance()
										.getStreamTokenList();
								if (tokens != null && tokens.size() > 0) {
									EZStreamClientManager
											.create(mApplication
													.getApplicationContext())
											.setTokens(
													(String[]) tokens.toArray(new String[tokens
															.size()]));
								}
							}
						} catch (BaseException e) {
							LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
						}
					}
				}).start();
				new Thread(new Runnable() {
					@Override
					public void run() {
						EZOpenSDKErrorMamager.getMamager().getEZOpenSDKErrorInfoList(EZDatabaseManager.getInstance().getErrorTableVersion());
					}
				}).start();
				try {
					AppManager.getInstance().getServerInfo();
				} catch (BaseException e) {
					LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
				}
			}
		}).start();
	}

	private EZPushAlarmMessage parsePushAlarmMessage(String msgstr) {
		// A limit of -1 keeps trailing empty fields, so empty picture and video URLs still yield
		// seven entries. Field order: type, time, serial, channel, alarm type, picture URL, video
		// URL. Fewer fields throw ArrayIndexOutOfBoundsException, which is not caught here. A bad
		// number or time returns null.
		String[] split = msgstr.split(",", -1);
		EZPushAlarmMessage pushAlarmMessage = null;
		int msgType = -1;
		Calendar msgTime = null;
		String deviceSerial = null;
		int channelNo = 0;
		int alarmType = -1;
		String picUrl = null;
		String videoUrl = null;
		try {
			msgType = Integer.parseInt(split[0]);
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			msgTime = Calendar.getInstance();
			msgTime.setTime(dateFormat.parse(split[1]));
			deviceSerial = split[2];
			channelNo = Integer.parseInt(split[3]);
			alarmType = Integer.parseInt(split[4]);
			picUrl = split[5];
			videoUrl = split[6];
			pushAlarmMessage = new EZPushAlarmMessage();
			pushAlarmMessage.setMessageType(msgType);
			pushAlarmMessage.setMessageTime(msgTime);
			pushAlarmMessage.setDeviceSerial(deviceSerial);
			pushAlarmMessage.setAlarmType(alarmType);
			pushAlarmMessage.setPicUrl(picUrl);
			pushAlarmMessage.setVideoUrl(videoUrl);

		} catch (ParseException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		} catch (NumberFormatException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		}
		return pushAlarmMessage;
	}

	private EZPushTransferMessage parsePushTransferMessage(String msgstr) {
		// Expects three fields: type, serial and subtype. A bad number returns null; fewer fields
		// throw ArrayIndexOutOfBoundsException.
		String[] split = msgstr.split(",", -1);
		EZPushTransferMessage pushTransferMessage = null;
		int msgType = -1;
		String deviceSerial = null;
		int subType = 0;
		try {
			msgType = Integer.parseInt(split[0]);
			deviceSerial = split[1];
			subType = Integer.parseInt(split[2]);
			pushTransferMessage = new EZPushTransferMessage();
			pushTransferMessage.setMessageType(msgType);
			pushTransferMessage.setDeviceSerial(deviceSerial);
			pushTransferMessage.setSubType(subType);

		}  catch (NumberFormatException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		}
		return pushTransferMessage;
	}

	/**
	 * Returns true only for code 200 and throws BaseException otherwise, so it never returns
	 * false. A missing code defaults to 400030 and is reported as an IO error from layer 2. Other
	 * codes map through layer 1. The message comes from "description", then "msg", then "Resp
	 * Error:<code>". A missing "result" object throws JSONException.
	 */
	public static boolean parserCode(String strResp)
			throws BaseException, JSONException {
		JSONObject result = new JSONObject(strResp)
				.getJSONObject("result");
		int code = result.optInt(API_CODE, 400030);
		String msg = result.optString(API_MSG, null);
		if (msg == null)
			msg = result.optString("msg", "Resp Error:" + code);
		if (code == API_SUSCCEED)
			return true;

		if (code == 400030) {
			ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
			throw new BaseException("IO Error", info.errorCode, info);
		} else {
			ErrorInfo info = ErrorLayer.getErrorLayer(1, code);
			if (info.description.length() == 0) {
				info.description = msg;
			}
			throw new BaseException(msg, info.errorCode, info);
		}
	}

	/**
	 * Unlike parserCode, malformed JSON is turned into the 400030 IO error instead of a
	 * JSONException. The message falls back only from "description".
	 */
	public static boolean parserTransferApiCode(String strResp)
			throws BaseException {
		int code = 400030;
		String msg = "";
		try {

			JSONObject result = new JSONObject(strResp)
					.getJSONObject("result");
			code = result.optInt(API_CODE, 400030);
			msg = result.optString(API_MSG, "Resp Error:" + code);

		} catch (JSONException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
			msg = "";
			code = 400030;
		}
		if (code == API_SUSCCEED)
			return true;

		if (code == 400030) {
			ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
			throw new BaseException("IO Error", info.errorCode, info);
		} else {
			ErrorInfo info = ErrorLayer.getErrorLayer(1, code);
			if (info.description.length() == 0) {
				info.description = msg;
			}
			throw new BaseException(msg, info.errorCode, info);
		}
	}

	private void registerNetReceiver() {
		// The listener is kept in a field so it is registered only once per instance. It is
		// registered on the application context.
		if (mNetworkChangeListener == null) {
			mNetworkChangeListener = new EZNetworkChangeListener();
			final IntentFilter filter = new IntentFilter();

			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mApplication.registerReceiver(mNetworkChangeListener, filter);
		}

	}

	public static void setExterVer(String tempexterVer) {
		if (!TextUtils.isEmpty(tempexterVer)) {
			LogUtil.d(TAG, "exterVer: " + exterVer);
		} else {
			LogUtil.d(TAG, "exterVer is null");
		}
		exterVer = tempexterVer;
	}

	private static void setLoadLibraryAbsPath(String loadLibraryAbsPath) {
		UdpClient.setLoadLibraryAbsPath(loadLibraryAbsPath);
	}

	/**
	 * OAuth换Token
	 * 
	 * @param authCode
	 * @return EZAccessTokenInternal
	 */
	public EZAccessTokenInternal OAuthCode(final String authCode,
			final String scopeStr, final String stateStr) throws BaseException {
		LogUtil.i(TAG, "Enter OAuthCode");
		EZAccessTokenInternal accessToken = null;
		String url = "/oauth/code";

		Object object = mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "authCode")
			private String oauthCode = authCode;
			@HttpParam(name = "grant_type")
			private String grant_type = "auth_code";
			@HttpParam(name = "client_id")
			private String client_id = OblatixAPI.getInstance().getAppKey();
			@HttpParam(name = "bundleId")
			private String bundleId = LocalInfo.getInstance().getPackageName();
			@HttpParam(name = "redirect_uri")
			private String redirect_uri = "default";
			@HttpParam(name = "scope")
			private String scope = scopeStr;
			@HttpParam(name = "state")
			private String state = stateStr;
		}, LocalInfo.getInstance().getOAuthServAddr() + url,
				new ApiResponse() {

					@Override
					public Object parse(String response)
							throws BaseException, JSONException {
						if (parseCodeHttp(response)) {
							JSONObject dataJson = new JSONObject(response)
									.optJSONObject("data");
							LocalInfo.getInstance()
									.getEZAccesstoken()
									.setExpire(
											Long.parseLong(dataJson
													.optString("expires_in")));
							LocalInfo.getInstance()
									.getEZAccesstoken()
									.setAccessToken(
											dataJson.optString("access_token"));
							LocalInfo
									.getInstance()
									.getEZAccesstoken()
									.setOpen_id(dataJson.optString("openId"));
							LocalInfo
									.getInstance()
									.getEZAccesstoken()
									.setRefresh_token(
											dataJson.optString("refresh_token"));
							LocalInfo.getInstance().getEZAccesstoken()
									.setState(dataJson.optString("state"));
							LocalInfo.getInstance().getEZAccesstoken()
									.setScope(dataJson.optString("scope"));
							LocalInfo.getInstance().saveEZAccesstoken();
							return LocalInfo.getInstance().getEZAccesstoken();
						}

						return null;
					}
				}, true);
		if (object != null) {
			accessToken = (EZAccessTokenInternal) object;
		} else {
			accessToken = null;
		}
		return accessToken;
	}


	/**
	 * An empty serial returns false without a request. Otherwise true is returned once postData
	 * completes; failures arrive as BaseException.
	 */
	public boolean addDevice(String deviceSerial) throws BaseException {
		LogUtil.d(TAG, "Enter addDevice");
		EZDeviceAddDeviceInfo info = new EZDeviceAddDeviceInfo();
		String url = "device/sdk/addDevice";

		if (TextUtils.isEmpty(deviceSerial))
			return false;
		LogUtil.d(TAG, "Enter addDevice,deviceSerial=  " + deviceSerial);
		info.setDeviceSN(deviceSerial);

		mRestfulUtils.postData(
				new EZDeviceAddDeviceReq().buidParams(info), url,
				new EZDeviceAddDeviceResp());

		return true;
	}

	/**
	 * The stored access token goes in the request body. A non-200 code throws BaseException
	 * through parserCode; false is returned only when the response is not valid JSON.
	 */
	public boolean addDeviceBySerial(String deviceSerial, String verificationCode)
			throws BaseException {

		EZAddDeviceBySerialInfo addDeviceBySerialInfo = new EZAddDeviceBySerialInfo();
		EZAddDeviceBySerialInfo.Params params = addDeviceBySerialInfo.params;

		params.deviceSerial = deviceSerial;

		params.validateCode = verificationCode;
		params.accessToken = LocalInfo.getInstance().getEZAccesstoken()
				.getAccessToken();

		String responseStr = transferAPI(ReflectionUtils.convObjectToJSON(
				addDeviceBySerialInfo).toString());

		try {

			return parserCode(responseStr);

		} catch (JSONException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		}

		return false;
	}
}
