package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hikvision.wifi.UdpClient.UdpClient;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.oblatix.opensdk.data.EZDatabaseHelper;
import com.oblatix.opensdk.data.EZDatabaseManager;
import com.oblatix.opensdk.data.FileCacheDeviceInfoManager;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.JsonUtils;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.constant.Config;
import com.videogo.device.DeviceInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.exception.BaseSdkRuntimeException;
import com.videogo.exception.EZOpenSDKErrorInfo;
import com.videogo.exception.EZOpenSDKErrorMamager;
import com.videogo.main.AppManager;
import com.videogo.main.EZPTZController;
import com.videogo.main.EzvizWebViewActivity;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAccessTokenInternal;
import com.videogo.openapi.bean.EZAddDeviceBySerialInfo;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeleteDeviceBySerialReq;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZHiddnsDeviceInfo;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.openapi.bean.EZOpenToken;
import com.videogo.openapi.bean.EZPlayURLParams;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZPushAlarmMessage;
import com.videogo.openapi.bean.EZPushBaseMessage;
import com.videogo.openapi.bean.EZPushTransferMessage;
import com.videogo.openapi.bean.EZRecordFile;
import com.videogo.openapi.bean.EZSDKConfiguration;
import com.videogo.openapi.bean.EZServerInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZStreamLimitInfo;
import com.videogo.openapi.bean.EZTransferMessageInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.openapi.bean.req.BaseAlarmInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.bean.req.EZPrivateTicketRequest;
import com.videogo.openapi.bean.req.GetAlarmListReq;
import com.videogo.openapi.bean.req.GetSmsCodeInfo;
import com.videogo.openapi.bean.req.GetStreamServer;
import com.videogo.openapi.bean.req.RegistInfo;
import com.videogo.openapi.bean.req.ResetPassword;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.bean.resp.ConfigCity;
import com.videogo.openapi.bean.resp.EZDevicePlayInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsInfo;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsReq;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsResp;
import com.videogo.openapi.model.EZDeviceAddDeviceInfo;
import com.videogo.openapi.model.EZDeviceAddDeviceReq;
import com.videogo.openapi.model.EZDeviceAddDeviceResp;
import com.videogo.openapi.model.req.BatchGetTokensReq;
import com.videogo.openapi.model.req.CheckFeatureCodeReq;
import com.videogo.openapi.model.req.DeleteDeviceReq;
import com.videogo.openapi.model.req.GetCameraStatusReq;
import com.videogo.openapi.model.req.GetCloudInfoReq;
import com.videogo.openapi.model.req.GetSecureSmcCodeReq;
import com.videogo.openapi.model.req.GetServersInfoReq;
import com.videogo.openapi.model.req.GetSmsCodeReq;
import com.videogo.openapi.model.req.GetSmsCodeResetReq;
import com.videogo.openapi.model.req.GetUserNameReq;
import com.videogo.openapi.model.req.RegistReq;
import com.videogo.openapi.model.req.SecureValidateReq;
import com.videogo.openapi.model.req.VerifySmsCodeReq;
import com.videogo.openapi.model.req.WebLoginReq;
import com.videogo.openapi.model.resp.BatchGetTokensResp;
import com.videogo.openapi.model.resp.CheckFeatureCodeResp;
import com.videogo.openapi.model.resp.DeleteDeviceResp;
import com.videogo.openapi.model.resp.GetCameraStatusResp;
import com.videogo.openapi.model.resp.GetCloudInfoResp;
import com.videogo.openapi.model.resp.GetServersInfoResp;
import com.videogo.openapi.model.resp.GetSmsCodeResetResp;
import com.videogo.openapi.model.resp.GetSmsCodeResp;
import com.videogo.openapi.model.resp.GetUserNameResp;
import com.videogo.openapi.model.resp.LogoutResp;
import com.videogo.openapi.model.resp.RegistResp;
import com.videogo.openapi.model.resp.ResetPasswordResp;
import com.videogo.openapi.model.resp.SetAlarmReadResp;
import com.videogo.openapi.model.resp.VerifySmsCodeResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.restful.NameValuePair;
import com.videogo.stream.EZCloudStreamDownload;
import com.videogo.stream.EZStreamDownload;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.util.CertUpdateHelper;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import com.videogo.util.Utils;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiSdkManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>OpenSDK API接口集合类，通过 getInstance() 获取实例</p>
 *
 * Each public call checks its arguments locally and throws BaseException with error layer 2 before
 * any request is sent, so a bad argument never reaches the server.
 *
 * This is the entry point for the open API calls. It builds request parameters from annotated
 * fields and parses JSON responses into SDK beans.
 *
 * Wraps REST calls. Each method validates its input locally, posts the request and parses the
 * response, and returns null when the response code check fails or the expected data is missing.
 * MissingPermission lint warnings are suppressed for the whole class.
 */
@SuppressLint("MissingPermission")
public class OblatixAPI {

	/**
	 * Holds the single instance that init creates and releaseSDK clears. getInstance hands it out
	 * unchecked, so a call made before init or after releaseSDK gets null. Several members reach
	 * this instance through getInstance rather than this, among them getHTTPPublicParam,
	 * getEZSDKConfiguration, initParams and the OAuth request fields. They therefore depend on
	 * this field being set, not only on the object they run on.
	 */
	private static OblatixAPI mOblatixAPI = null;

	/**
	 * Static so that the network receiver, the web-page openers and the stream client lookups can
	 * reach the Application without a reference to the instance. The constructor assigns it before
	 * registerNetReceiver runs, and it must, because registration goes through this field.
	 */
	public static Application mApplication = null;

	/**
	 * 是否有网络的标志位
	 */
	public static boolean isNetConnect = false;

	/**
	 * Version string supplied by the embedding app through setExterVer and read back through
	 * getExterVer. It starts empty, and an empty or null argument still replaces it.
	 */
	private static String exterVer = "";

	/**
	 * Guards the first initParams call made by setAccessToken. It turns true on the first
	 * non-empty token, and nothing in this class sets it back.
	 */
	private static boolean isInit = false;

	/**
	 * whether it's using Global SDK
	 */
	private static boolean isUsingGlobalSDK;

	public static final String TAG = "OblatixAPI";
	public static final String STR_NATIVE_PARAM_ERROR = "参数错误!";
	/**
	 * Keys of the reply envelope. A successful payload sits in the data member inside the result
	 * object, which is how getStreamLimitInfo reads it with these two constants.
	 */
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

	/**
	 * Numeric user types. getUserType in this class returns 0, the same value as USER_TYPE_HOME.
	 */
	public static final int USER_TYPE_HOME = 0;
	public static final int USER_TYPE_ENTERPRISE = 1;
	public static final int USER_TYPE_SUB = 2;

	/**
	 * Platform selector read by isLogin: when it equals EZPlatformTypeGLOBALSDK, a login also
	 * needs a non-empty area domain. It is public and static, and nothing in this class assigns
	 * it, so the embedding code sets it.
	 */
	public static EZConstants.EZPlatformType platformType = EZConstants.EZPlatformType.EZPlatformTypeNULL;

	/**
	 * Static, yet the per-instance constructor replaces it with a new lock each time it runs.
	 */
	private static ReentrantLock mlock;

	/**
	 * 网络变化监听
	 */
	private EZNetworkChangeListener mNetworkChangeListener;
	private String mPtzControllerCameraId;

	/**
	 * 应用管理类
	 */
	private AppManager mAppManager = null;
	/**
	 * Alarm cache singleton taken once in the constructor. clearCacheData empties its notifier,
	 * offline and outside alarm lists on logout or when the account changes.
	 */
	private AlarmLogInfoManager mAlarmLogInfoManager = null;
	/**
	 * APP的本地信息
	 */
	private LocalInfo mLocalInfo = null;
	/**
	 * list of tokens pre-obtained at one time from server
	 */
	private List<String> mTokenList = null;
	/**
	 * The time of obtaining the token list
	 */
	private long mBatchTokensTime = 0;

	/**
	 * 第三方WEB服务地址
	 */
	private String mWebUrl = "";
	/**
	 * 应用的AppKey
	 */
	private String mAppKey = "";
	/**
	 * 获取PushSecret的token
	 */
	private String mAppPushSecret = "";
	/**
	 * 第三方token
	 */
	private String mThridToken = "";
	/**
	 * RESTful utils
	 */
	private RestfulUtils mRestfulUtils = null;

	/**
	 * Area id last passed to gotoLoginPage(boolean, int, int); gotoLoginPage(int) reuses it. It
	 * stays -1 until that method has run once.
	 */
	private int mAreaId = -1;
	// WiFi配置相关
	private OneStepWifiConfigurationManager mOneStepWifiConfigurationManager = null;
	// PTZ
	private EZPTZController mEZPTZController = null;
	/**
	 * local validation
	 */
	private LocalValidate mLocalValidate = null;

	/**
	 * Counts getStorageStatus calls. The count goes up before the serial is validated, so rejected
	 * calls are counted too.
	 */
	private int stub_storage_call_times = 0;
	/**
	 * Together with Config.ENABLE_STUB, selects the test branch of getStreamLimitInfo, which takes
	 * its values from a local config file instead of the server. It starts false and no method
	 * here changes it.
	 */
	private boolean streamStub = false;
	/**
	 * 升级开始标志，为0时未开始升级
	 */
	private int mStartUpgrade = 0;
	/**
	 * 升级进度,单位为(%), 范围为[0,100]
	 */
	private int mUpgradeProgress = 0;
	/**
	 * 刷新Token时的同步锁
	 */
	private Object mWaitObject = new Object();
	/**
	 * Counts refreshToken callers that are inside, or waiting to enter, the refresh section. It is
	 * read and changed only around mWaitObject in refreshToken.
	 */
	private final AtomicInteger refreshTokenCount = new AtomicInteger();
	/**
	 * 网络类型
	 */
	private String mNetType;

	/**
	 * Builds the instance that init stores, and the order of steps matters. The database manager
	 * and HttpUtils are set up from the application first, then LocalInfo is fetched.
	 * RestfulUtils.init runs before RestfulUtils.getInstance so that the REST helper is bound to
	 * this application. The network receiver is registered last, once mApplication has been
	 * assigned.
	 */
	public OblatixAPI(Application application, String appKey) {
		mApplication = application;
		mAppKey = appKey;
		EZDatabaseManager.initializeInstance(new EZDatabaseHelper(application.getApplicationContext()));
		HttpUtils.init(application);
		mLocalInfo = LocalInfo.getInstance();
		mNetType = Utils.getNetTypeName(application);
		// A null net type name becomes UNKNOWN, so the netType common parameter is not null right
		// after construction. A later setNetType call made from refreshNetwork stores whatever
		// Utils.getNetTypeName returns.
		if (null == mNetType) {
			mNetType = "UNKNOWN";
		}
		// init must come before getInstance here; the instance fetched next is the one every
		// request in this class goes through.
		RestfulUtils.init(application);
		mRestfulUtils = RestfulUtils.getInstance();
		mAppManager = AppManager.getInstance();
		mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
		mLocalValidate = new LocalValidate();
		mlock = new ReentrantLock();
		// The receiver is registered at most once per instance, because registerNetReceiver
		// returns early while a listener exists. releaseSDK undoes the registration.
		registerNetReceiver();
	}

	/**
	 * 将日历时间转为字符串
	 */
	private String calendar2String(Calendar calendar) {
		// A new formatter is made on every call, because SimpleDateFormat keeps mutable state and
		// this method can run on several threads. It formats in the device's default time zone as
		// yyyy-MM-dd HH:mm:ss, the form the five-argument getAlarmList sends.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Turns a checked BaseException into an unchecked BaseSdkRuntimeException after printing the
	 * original stack trace. It copies the error code and the text of the ErrorInfo; the original
	 * exception is not attached as a cause.
	 */
	private BaseSdkRuntimeException changeToRuntimeException(BaseException e) {
		e.printStackTrace();
		BaseSdkRuntimeException exception = new BaseSdkRuntimeException();
		exception.errCode = e.getErrorCode();
		exception.errMsg = e.getErrorInfo().toString();
		return exception;
	}

	/**
	 * Picks a refresh strategy from the token expiry, treating getExpire as an absolute time in
	 * epoch milliseconds compared with System.currentTimeMillis. It does nothing when the access
	 * token or the refresh token is empty. A token that expires within the next day is refreshed
	 * on a new thread. A token that has already expired is refreshed on the calling thread, which
	 * inside initParams is itself a background thread.
	 */
	private void checkTokenExpire() {
		long remainTime = LocalInfo.getInstance().getEZAccesstoken()
				.getExpire() - System.currentTimeMillis();
		LogUtil.d(TAG,
				"Expire = "
						+ LocalInfo.getInstance().getEZAccesstoken()
								.getExpire());
		LogUtil.d(TAG, "currentTimeMillis = " + System.currentTimeMillis());
		LogUtil.d(TAG, "currentTimeMillis - Expire = " + remainTime);
		// The emptiness check comes after the logging, so the expiry is logged even for a session
		// with no tokens. Returning here keeps refreshToken from being asked to post without a
		// refresh token.
		if (TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken()
				.getAccessToken())
				|| TextUtils.isEmpty(LocalInfo.getInstance()
						.getEZAccesstoken().getRefresh_token())) {
			return;
		}
		// 一天内过期时后台刷新，已过期时同步刷新
		if (remainTime > 0 && remainTime <= (24 * 1000 * 60 * 60)) {
			// 24 * 1000 * 60 * 60 is 86,400,000 ms. Example: an expiry 3,600,000 ms ahead gives a
			// remainTime of 3,600,000, which lies inside (0, 86,400,000]. The refresh then runs
			// here in the background while the caller goes on with the still-valid token; any
			// failure is only printed.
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
			// A remainTime of 0 or less means the token has already expired, so the refresh runs
			// inline, and code running after checkTokenExpire sees the new token when the refresh
			// succeeds. A token more than a day from expiry matches neither branch, so nothing
			// happens.
			try {
				refreshToken();
			} catch (BaseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the session data held in memory and in the file cache: VTDU tokens and their
	 * timestamp, device pre-connections, device and camera caches, the three alarm lists, the PTZ
	 * controller, stream servers, the stream client's tokens and the cached device and camera
	 * files. It leaves the stored access token alone; setAccessToken clears that separately before
	 * it calls here.
	 */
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
		// Goes through the static mApplication, so it needs the constructor to have run.
		EZStreamClientManager.create(mApplication).clearTokens();

		FileCacheDeviceInfoManager.clearDevice();
		FileCacheDeviceInfoManager.clearCamera();
	}

	/**
	 * 日历时间转为ＡＰＩ规定格式
	 */
	private String converTime(Calendar calenderTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd,HHmmss.");
		String timeString = dateFormat.format(calenderTime.getTime());
		timeString = timeString.replace(',', 'T');
		timeString = timeString.replace('.', 'Z');
		return timeString;
	}

	private CameraInfoEx getCameraInfoExFromEZPlayInfo(
			EZDevicePlayInfo ezPlayInfo, int iChanNum) {
		// Copies only the serial and the given channel; every other CameraInfoEx field keeps its
		// default.
		CameraInfoEx cameraInfo = new CameraInfoEx();
		cameraInfo.setDeviceSN(ezPlayInfo.getDeviceSerial());
		cameraInfo.setChannelNo(iChanNum);
		return cameraInfo;
	}

	/**
	 * Joins ids with commas and no spaces, keeping their order and any duplicates: [a, b, c] gives
	 * a,b,c and [a] gives a. A null or empty list gives null. Both callers catch that with
	 * TextUtils.isEmpty and raise a 400001 parameter error.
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

	/**
	 * Fetches the app configuration with up to four attempts, as i runs from 0 to 3. A success
	 * leaves the loop before any sleep. Each failure records its exception and sleeps (i + 1) * 5
	 * ms, so four failures sleep 5, 10, 15 and 20 ms, 50 ms in all. The calls go through
	 * getInstance, so the singleton must exist.
	 */
	private EZSDKConfiguration getEZSDKConfiguration() throws BaseException {
		EZSDKConfiguration configuration = null;
		BaseException exception = null;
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
		// When a push address is already stored, the result is returned as it is, null included,
		// and the recorded failure is not rethrown. Only when no push address is stored does a
		// total failure reach the caller, as the last recorded BaseException.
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
	 * Returns the shared instance, or null before init and after releaseSDK.
	 */
	public static OblatixAPI getInstance() {
		return mOblatixAPI;
	}

	private EZStreamLimitInfo getStreamLimitInfo() throws BaseException {
		LogUtil.i(TAG, "Enter getStreamLimitInfo: ");
		// Test branch, taken only when both Config.ENABLE_STUB and streamStub are on; the values
		// come from Utils.parseTestConfigFile instead of the server.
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
			// Parsing runs in the order streamType, limitTime, streamTimeLimitSwitch inside one
			// try. A missing or non-numeric value stops the rest, since Integer.parseInt(null)
			// also throws NumberFormatException. For example, with limitTime absent, streamType
			// keeps its parsed value and the other two stay 0.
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
			// Server branch: posts an empty parameter set and copies result.data onto
			// EZStreamLimitInfo by reflection. It then copies the nested streamLimitInfo object
			// onto a separate StreamLimitInfoEntity and attaches it to the result.
			Object retObj = mRestfulUtils.post(new BaseInfo() {}, "/api/stream/getSwitchInfo", new ApiResponse() {
						@Override
						public Object parse(String resp) throws BaseException, JSONException {
							if (parseCode(resp)) {
								JSONObject jsonObject = new JSONObject(resp).getJSONObject(API_RESULT).optJSONObject(API_DATA);
								if (jsonObject != null) {
									EZStreamLimitInfo ezStreamLimitInfo = new EZStreamLimitInfo();
									EZStreamLimitInfo.StreamLimitInfoEntity streamLimitInfo = new EZStreamLimitInfo.StreamLimitInfoEntity();
									ReflectionUtils.convJSONToObject(jsonObject, ezStreamLimitInfo);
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
			// Null here covers both a failed code check and a reply with no data object.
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
		// Runs on every init call, so the last call decides isUsingGlobalSDK, which later picks
		// request versions, and the certificate check repeats each time. The method is
		// synchronized on the class, so two concurrent first calls still build only one instance.
		isUsingGlobalSDK = isGolbal;
		CertUpdateHelper.getInstance().checkCertUpdate();
		if (mOblatixAPI == null) {
			// First call: building the instance also registers the network receiver, and only then
			// is the cached device detail loaded from the file cache.
			mOblatixAPI = new OblatixAPI(application, appKey);
			FileCacheDeviceInfoManager.getDeviceCacheDetailInfo();

		} else {
			// A later call with a different key, compared without regard to case, logs the current
			// session out locally through setAccessToken(""), so tokens issued for the old key are
			// not reused. The key is stored in every case, so a change of letter case alone keeps
			// the session but stores the new spelling.
			if (!appKey.equalsIgnoreCase(mOblatixAPI.mAppKey)) {
				getInstance().setAccessToken("");
			}
			mOblatixAPI.setAppKey(appKey);
		}
	}

	/**
	 * Warms up a session in the background. The outer thread first runs checkTokenExpire, so an
	 * expired token is refreshed before the rest of that thread's work. It then starts two
	 * independent threads and finally fetches the server info itself. Each step logs its own
	 * failure and does not stop the others.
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
							// Stream tokens are requested only when the stream client reports
							// exactly zero left; getStreamTokenList asks for 100. A null or empty
							// answer leaves the client unchanged, so a later initParams run tries
							// again.
							int leftTokenCount = EZStreamClientManager.create(
									mApplication.getApplicationContext())
									.getLeftTokenCount();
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
													tokens.toArray(new String[tokens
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
						// Downloads the error-code descriptions, passing the error table version
						// kept in the local database.
						EZOpenSDKErrorMamager.getMamager().getEZOpenSDKErrorInfoList(EZDatabaseManager.getInstance().getErrorTableVersion());
					}
				}).start();
				try {
					// Runs on the outer thread after checkTokenExpire has finished, so when the
					// token had expired, the server lookup uses the token refreshed just before.
					AppManager.getInstance().getServerInfo();
				} catch (BaseException e) {
					LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
				}
			}
		}).start();
	}

	/**
	 * Reads an alarm push as seven comma-separated fields: message type, time as yyyy-MM-dd
	 * HH:mm:ss, device serial, channel, alarm type, picture URL and video URL. split with limit -1
	 * keeps trailing empty fields, so a message ending in two empty URLs still splits into seven
	 * parts. The default limit would drop them and leave five, and split[6] would then be out of
	 * range.
	 */
	private EZPushAlarmMessage parsePushAlarmMessage(String msgstr) {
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
			// The message object is created only after every field has parsed, so a bad time or a
			// bad number returns null instead of a half-filled message.
			pushAlarmMessage = new EZPushAlarmMessage();
			pushAlarmMessage.setMessageType(msgType);
			pushAlarmMessage.setMessageTime(msgTime);
			pushAlarmMessage.setDeviceSerial(deviceSerial);
			pushAlarmMessage.setChannelNo(channelNo);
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

	/**
	 * Reads a transparent push from its first three fields: type, device serial and subtype.
	 * parsePushMessage calls this only after checking for at least seven fields. A non-numeric
	 * type or subtype returns null.
	 */
	private EZPushTransferMessage parsePushTransferMessage(String msgstr) {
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
	 * Checks the result object of a reply and either returns true or throws: code 200 returns true
	 * and every other code throws, so this never returns false. A missing code counts as 400030
	 * and becomes the layer-2 IO Error. Any other code looks up a layer-1 ErrorInfo, and the
	 * message comes from description, else msg, else Resp Error: followed by the code. A reply
	 * without a result object throws JSONException to the caller.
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
			// Example: result {code: 500, msg: busy} has no description, so msg becomes busy. If
			// the layer-1 lookup for 500 has an empty description, that description becomes busy,
			// and BaseException(busy) is thrown with the lookup's error code.
			if (info.description.length() == 0) {
				info.description = msg;
			}
			throw new BaseException(msg, info.errorCode, info);
		}
	}

	/**
	 * Applies the same rule as parserCode to replies from /api/transfer, with two differences. A
	 * body that is not JSON, or that lacks a result object, is caught and treated as code 400030,
	 * so it surfaces as the IO Error BaseException rather than as a JSONException. The message
	 * also falls straight back from description to Resp Error: plus the code, without trying msg.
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

	/**
	 * Registers one receiver for Wi-Fi state, network state and connectivity broadcasts; onReceive
	 * acts only on the connectivity action. The null check keeps a second call from registering
	 * twice. releaseSDK nulls the field, so a later instance can register again.
	 */
	private void registerNetReceiver() {
		if (mNetworkChangeListener == null) {
			mNetworkChangeListener = new EZNetworkChangeListener();
			final IntentFilter filter = new IntentFilter();

			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mApplication.registerReceiver(mNetworkChangeListener, filter);
		}

	}

	/**
	 * Stores the value even when it is empty or null, so such a call clears an earlier version.
	 */
	public static void setExterVer(String tempexterVer) {
		if (!TextUtils.isEmpty(tempexterVer)) {
			LogUtil.d(TAG, "exterVer: " + exterVer);
		} else {
			LogUtil.d(TAG, "exterVer is null");
		}
		exterVer = tempexterVer;
	}

	private static void setLoadLibraryAbsPath(String loadLibraryAbsPath) {
		// Passes the library path straight to the UDP client's static setter.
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
		// Exchanges an OAuth authorization code for tokens. The request goes to the OAuth server
		// address from LocalInfo rather than the API server. It carries the app key as client_id,
		// the package name as bundleId, and the fixed values auth_code as grant_type and default
		// as redirect_uri. On success every token field in LocalInfo is overwritten and saved,
		// replacing the old session; a failed check returns null.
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
						// This reply keeps its data object at the top level rather than under
						// result, so it is checked with parseCodeHttp and read with optJSONObject
						// on the root.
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
							// Saving after all six setters persists the whole token set at once;
							// isLogin, refreshToken and the request builders read the stored
							// values later.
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


	public boolean addDevice(String deviceSerial) throws BaseException {
		// An empty serial returns false with no request. Otherwise the value parsed by
		// EZDeviceAddDeviceResp is not inspected: true means postData returned without throwing,
		// and any failure reaches the caller only as an exception.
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

	public boolean addDeviceBySerial(String deviceSerial, String verificationCode)
			throws BaseException {

		// Adds a device through the /api/transfer pass-through. The serial, the validation code
		// and the current access token go into the request bean, which is turned into JSON and
		// sent as one string. No local validation is done here.
		EZAddDeviceBySerialInfo addDeviceBySerialInfo = new EZAddDeviceBySerialInfo();
		EZAddDeviceBySerialInfo.Params params = addDeviceBySerialInfo.params;

		params.deviceSerial = deviceSerial;

		params.validateCode = verificationCode;
		params.accessToken = LocalInfo.getInstance().getEZAccesstoken()
				.getAccessToken();

		String responseStr = transferAPI(ReflectionUtils.convObjectToJSON(
				addDeviceBySerialInfo).toString());

		try {

			// parserCode returns true or throws BaseException for any other code, so false comes
			// back only when the reply cannot be read as JSON with a result object.
			return parserCode(responseStr);

		} catch (JSONException e) {
			LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
		}

		return false;
	}

	/**
	* @Title: addDeviceBySerialNonTransfer
	* @Description: [request the cloud interface to add the device to the account]
	* @param deviceSerial
	* @param verifyCode
	 */
	public boolean addDeviceBySerialNonTransfer(final String deviceSerial, final String verifyCode) throws BaseException {
		LogUtil.i("OblatixAPI", "Enter addDeviceBySerialNonTransfer: ");
		ErrorInfo error;
		// local parameter validation
		int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		// Validation order: the serial first, then an empty verify code, which raises 400001. Both
		// raise layer-2 errors before any request is built.
		if (result != 0) {
			error = ErrorLayer.getErrorLayer(2, result);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}
		if(TextUtils.isEmpty(verifyCode)){
			LogUtil.i("OblatixAPI", "addDeviceBySerialNonTransfer, invalid parameters deviceCode");
			error = ErrorLayer.getErrorLayer(2, 400001);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String mDeviceSerial = deviceSerial;
			@HttpParam(name = "validateCode")
			private String mVerifyCode = verifyCode;
		};

		// parseCode decides the Boolean; the serial and the code go out as the form fields
		// deviceSerial and validateCode.
		return (Boolean) mRestfulUtils.post(baseInfo, "/api/device/addDevice", new BaseResponse() {
			@Override
			public Object parse(String reponse) throws BaseException, JSONException {
				return parseCode(reponse);
			}
		});
	}

	/**
	* @Title: addSquareDemoViewedCount
	* @Description: [请求云端接口，展示页面 pv 的数量增 1]
	* @param _squareId
	 */
	public boolean addSquareDemoViewedCount(final String _squareId)throws BaseException {
		// Asks the server to count one more view of a square demo. A null parse result, which a
		// failed check produces, becomes false.
		Boolean result = (Boolean) mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "squareId")
			private String squareId = _squareId;
		}, "/api/squareDemo/addViewedCount", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException, JSONException {
				return parseCode(response);
			}
		});

		if (result != null) {
			return result;
		}

		return false;
	}

	/**
	 * @Title: capturePicture
	 * @Description:device capture
	 * @param deviceSerial
	 * @param channelNo
	 * @return picture url
	 */
	public String capturePicture(final String deviceSerial, final int channelNo) throws BaseException {
		LogUtil.i("OblatixAPI", "Enter capturePicture");
		// local parameter validation
		int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		// The serial must pass local validation and channelNo must be 0 or more; a negative
		// channel raises 400002.
		if (result != 0) {
			ErrorInfo info = ErrorLayer.getErrorLayer(2, result);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", info);
		}
		// parameters
		if(channelNo < 0){
			LogUtil.i("OblatixAPI", "capturePicture, invalid parameters channelNo");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		String picUrl = (String) mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
			@HttpParam(name = "channelNo")
			private int channelNumber = channelNo;
		}, "/api/device/capturePicture", new ApiResponse() {
			@Override
			public String parse(String reponse) throws BaseException, JSONException {
				// The picture address is the plain string in result.data. optString gives an empty
				// string when data is absent, so a caller can receive either null or an empty
				// string when no picture comes back.
				boolean ret = parseCode(reponse);
				if (!ret) return null;

				if (ret) {
					JSONObject json = new JSONObject(reponse);
					JSONObject jsonResult = json.getJSONObject("result");
					if (jsonResult != null) {
						return jsonResult.optString("data");
					}
				}

				return null;
			}
		});

		return picUrl;
	}

	/**
	* @Title: checkFeatureCode
	* @Description: [Verify equipment Feature Code]
	 */
	public boolean checkFeatureCode() throws BaseException {
		// Sends only the common parameters with an empty BaseInfo. CheckFeatureCodeResp decides
		// the Boolean, and null becomes false.
		Boolean result = (Boolean) mRestfulUtils.postData(new CheckFeatureCodeReq().buidParams(new BaseInfo()), "/api/camera/featureCode/check",
				new CheckFeatureCodeResp());

		if (result != null) {
			return result;
		}

		return false;
	}

	/**
	* @Title: clearStreamInfoCache
	* @Description:[clear streaming information cache]
	 */
	public void clearStreamInfoCache() {
		// Clears only the device and camera caches. Tokens, alarms and stream servers stay, unlike
		// in clearCacheData.
		DeviceManager.getInstance().clearDevice();
		CameraManager.getInstance().clearCamera();
	}

	/**
	* @Title: clearVtduTokens
	* @Description: [clear the cached VTDU tokens]
	 */
	public void clearVtduTokens() {
		// Setting mBatchTokensTime to 0 turns off the age check in getVtduToken until
		// getBatchTokens stamps a new time.
		if (null != mTokenList) {
			mTokenList.clear();
		}
		mBatchTokensTime = 0;
	}

	/**
	 * @Title: controlPTZ
	 * @Description:camera direction control
	 * @param deviceSerial
	 * @param channelNo
	 * @param command
	 * @param action
	 * @param speed
	 * @return camera direction control result
	 */
	public boolean controlPTZ(String deviceSerial, int channelNo, com.videogo.openapi.EZConstants.EZPTZCommand command, final com.videogo.openapi.EZConstants.EZPTZAction action, int speed)
			throws BaseException {
		// Starts or stops a PTZ move after the serial and a non-negative channel are validated.
		// EZPTZActionSTART posts direction, speed, serial and channel to the start endpoint; any
		// other action posts to the stop endpoint without speed. Final copies are taken because
		// the anonymous class fields reuse the parameter names, so an initialiser such as speed =
		// speed would read the field itself.
		LogUtil.d("OblatixAPI", "Enter controlPTZ");
		// local parameter validation
		int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if (result != 0) {
			ErrorInfo info = ErrorLayer.getErrorLayer(2, result);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", info);
		}
		// parameters
		if(channelNo < 0){
			LogUtil.e("OblatixAPI", "setDeviceEnryptStatusEx, invalid parameters");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}
		// The direction sent to the server is the numeric command of the enum, for both start and
		// stop.
		final int fDirection = command.getCommand();

		Boolean bResult = null;
		if(action == EZConstants.EZPTZAction.EZPTZActionSTART ) {
			final int speed1 = speed;
			final String deviceSerial1 = deviceSerial;
			final int channelNo1 = channelNo;

			bResult = (Boolean)mRestfulUtils.post(new BaseInfo() {
				@HttpParam(name = "direction")
				private int direction = fDirection;
				@HttpParam(name = "speed")
				private int speed = speed1;
				@HttpParam(name = "deviceSerial")
				private String deviceSerial = deviceSerial1;
				@HttpParam(name = "channelNo")
				private int channelNo =channelNo1;
			}, "/api/device/ptz/start", new ApiResponse() {
				@Override
				public Object parse(String response) throws BaseException, JSONException {
					// Uses the static parserCode, so any non-200 code throws from here instead of
					// coming back as false.
					return  OblatixAPI.parserCode(response);
				}
			});
		} else {
			final int channelNo1 = channelNo;
			final String deviceSerial2 = deviceSerial;
			bResult = (Boolean) mRestfulUtils.post(new BaseInfo() {
				@HttpParam(name = "direction")
				private int direction = fDirection;
				@HttpParam(name = "deviceSerial")
				private String deviceSerial = deviceSerial2;
				@HttpParam(name = "channelNo")
				private int channelNo =channelNo1;
			}, "/api/device/ptz/stop", new ApiResponse() {
				@Override
				public Object parse(String response) throws BaseException, JSONException {
					return  OblatixAPI.parserCode(response);
				}
			});

		}

		// A null reply becomes false.
		if (bResult != null) {
			return bResult;
		}

		return false;
	}

	/**
	 * @Title: controlVideoFlip
	 * @Description:ptz  flip control
	 * @param deviceSerial
	 * @param channelNo
	 * @param command
	 * @throws BaseException
	 */
	public void controlVideoFlip(String deviceSerial, int channelNo, com.videogo.openapi.EZConstants.EZPTZDisplayCommand command) throws BaseException {
		// Sends a PTZ display command through an EZPTZController for the serial and channel. An
		// empty serial throws code 400002 with an empty message and no ErrorInfo. A controller
		// result of 100 counts as success, and any other result is thrown as the BaseException
		// code.
		LogUtil.i("OblatixAPI", "Enter controlVideoFlip");
		// local parameter validation
		if (TextUtils.isEmpty(deviceSerial)) {
			throw new BaseException("", 400002);
		}

		if (mEZPTZController == null) {
			mEZPTZController = new EZPTZController(deviceSerial, channelNo);
		} else {
			if (TextUtils.isEmpty(mEZPTZController.getDeviceSerial()) || !mEZPTZController.getDeviceSerial().equalsIgnoreCase(deviceSerial)
					|| mEZPTZController.getCameraNo() != channelNo) {
				mEZPTZController = new EZPTZController(deviceSerial, channelNo);
			}
		}
		mEZPTZController = new EZPTZController(deviceSerial, channelNo);
		// parameters
		int result = 0;
		// Only command value 4 reaches the controller, as ptzControl(4, CENTER, 0, 0). For any
		// other command the result stays 0, and the method throws BaseException with code 0.
		if (command.getCommand() == 4) {
			result = mEZPTZController.ptzControl(command.getCommand(), "CENTER", 0, 0);
		}
		// 100 means the PTZ command succeeded
		if (result != 100) {
			throw new BaseException("", result);

		}
	}

	/**@Title: createPlayer
	 * @Description:create a player
	 * @param deviceSerial 
	 * @param cameraNo
	 * @return
	 */
	public EZPlayer createPlayer(final String deviceSerial, final int cameraNo) {
	    // Delegates to the private createPlayer with isUrl false, so the first argument is read as
	    // a serial and an empty one gives null.
	    return createPlayer(deviceSerial, cameraNo, false);
	}

	public EZPlayer createPlayerWithDeviceSerial(String deviceSerial, int channelNo, int streamType) {
		// Builds a player for one channel and stream type. An invalid serial or a negative channel
		// returns null instead of throwing, so callers must check for null.
		LogUtil.i("OblatixAPI", "Enter createPlayerWithDeviceSerial: ");
		int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if (result != 0) {
			ErrorLayer.getErrorLayer(2, result);
			return null;
		}

		if (channelNo < 0) {
			LogUtil.i("OblatixAPI", "createPlayerWithDeviceSerial, invalid parameters channelNo");
			return null;
		}
		EZStreamParamHelp help = new EZStreamParamHelp(deviceSerial, channelNo, false);
		help.setStreamType(streamType);

		return new EZPlayer(help);
	}

	/**@Title: createPlayerWithUrl
	 * @Description:create a player for a custom stream url
	 * @param rtspUrl
	 * @return
	 */
	public EZPlayer createPlayerWithUrl(final String rtspUrl) {
		// Delegates with isUrl true and channel 0. The private createPlayer parses a URL in the EZ
		// open protocol into play parameters and passes any other URL to EZPlayer unchanged.
		return createPlayer(rtspUrl, 0, true);
	}

	/**@Title: createPlayerWithUserId
	 * @Description:devices through  UserID Code stream playback
	 */
	public EZPlayer createPlayerWithUserId(int userId, int channelNo, int type) {
		// Creates a player from a user id, a channel and a type, without validation.
		return new EZPlayer(userId, channelNo, type);
	}

	/** 
	* @Title:: decryptData 
	* @Description: [decrypts data that was encrypted with the verify code]
	* @param data 
	* @param pass
	* @return byte[] decrypted data, or null
	*/
	public byte[] decryptData(byte[] data, String pass) {
		// Expects a 48-byte header in front of the AES payload. Bytes 16 to 47 hold, as text, the
		// MD5 of the MD5 of the password; bytes 0 to 15 are not read here. A length of 48 or less,
		// or a checksum that does not match, returns null before any decryption. The log prints
		// *** instead of the password.
		LogUtil.i("OblatixAPI",
				"Enter decryptData verifyCode = " + (TextUtils.isEmpty(pass) ? "NULL" : "***"));
		if (data == null || data.length <= 48) {
			return null;
		}

		// new String(data, 16, 32) decodes exactly the 32 checksum bytes with the default charset,
		// so they must be the hex text that MD5Util produces for the comparison to match.
		String checkCodeMD5 = new String(data, 16, 32);
		String passwordMD5 = MD5Util.getMD5String(pass);
		String passwdChecksum = MD5Util.getMD5String(passwordMD5);
		byte[] mediaData = null;

		if (!checkCodeMD5.equals(passwdChecksum)) {
			return null;
		}

		try {
			if (null != pass) {
				byte[] desData = Arrays.copyOfRange(data, 48, data.length);

				// The key is the password's bytes in the default charset, cut or zero-padded to 16
				// bytes. A six-character ASCII code gives six key bytes followed by ten zeros; a
				// twenty-character code keeps only its first sixteen.
				byte[] keyBytes = Arrays.copyOf(pass.getBytes(), 16);
				SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				byte[] ivBytes = new byte[] {0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0,0,0,0,0,0,0, 0,};
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
				// Worked size: a 96-byte input leaves 48 bytes of ciphertext, three AES blocks.
				// PKCS5 removes 1 to 16 padding bytes, so 32 to 47 bytes come out. Any failure,
				// such as a ciphertext length that is not a multiple of 16 or bad padding, is
				// caught and returns null.
				mediaData = cipher.doFinal(desData);
			}
		} catch (Exception e) {
			LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
			mediaData = null;
		}
		return mediaData;
	}

	/**
	 * @Title deleteAlarm
	 * @Description Delete alarm message
	 * @param alarmIdList alarmids
	 * @return true once the delete request has been sent
	 */
	public boolean deleteAlarm(List<String> alarmIdList) throws BaseException {
		// alarmIdList null parameter validation
		if (alarmIdList == null || alarmIdList.size() <= 0) {
			// A null or empty list is rejected with 400002 before any request.
			LogUtil.e("OblatixAPI", "Enter deleteAlarm: alarmIdList is null or size is 0");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}
		LogUtil.d("OblatixAPI", "Enter deleteAlarm,  alarmIdList size : " + alarmIdList.size());

		EZAlarmDeleteMultipleAlarmsInfo alarmInfo = new EZAlarmDeleteMultipleAlarmsInfo();
		StringBuilder alarmIds = new StringBuilder();
		int alarmListSize = alarmIdList.size();
		// The ids are joined with commas and sent as one delete string, so [7, 9] becomes 7,9.
		if (alarmListSize == 1) {
			alarmIds.append(alarmIdList.get(0));
		} else {
			alarmIds.append(alarmIdList.get(0));
			for (int i = 1; i < alarmListSize; i++) {
				alarmIds.append(",");
				alarmIds.append(alarmIdList.get(i));
			}
		}
		alarmInfo.setDeleteString(alarmIds.toString());
		mRestfulUtils.postData(new EZAlarmDeleteMultipleAlarmsReq().buidParams(alarmInfo),
				"/api/alarm/sdk/deleteAlarm", new EZAlarmDeleteMultipleAlarmsResp());

		// True means postData completed without throwing; the value parsed by
		// EZAlarmDeleteMultipleAlarmsResp is not read.
		return true;
	}
	
	/**
	* @Title: deleteDevice
	* @Description delete device
	* @param deviceId
	 */
	public boolean deleteDevice(String deviceId) throws BaseException {
		// Deletes by device id rather than by serial, through DeleteDeviceReq; a null parse result
		// becomes false. The local device cache is left alone, unlike in deleteDeviceNonTransfer.
		BaseDeviceInfo deviceInfo = new BaseDeviceInfo();
		deviceInfo.setDeviceId(deviceId);

		Boolean result = (Boolean) mRestfulUtils.postData(new DeleteDeviceReq().buidParams(deviceInfo), "/api/device/delete", new DeleteDeviceResp());

		if (result != null) {
			return result;
		}

		return false;
	}

	public boolean deleteDeviceBySerial(final String deviceSerial) throws BaseException {
		// Transfer variant: the serial, the access token and the hardware feature code go out as
		// one JSON request through transferAPI.
		EZDeleteDeviceBySerialReq deleteDeviceBySerialReq = new EZDeleteDeviceBySerialReq();
		deleteDeviceBySerialReq.params.deviceSerial = deviceSerial;
		deleteDeviceBySerialReq.params.accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
		deleteDeviceBySerialReq.params.featureCode = mLocalInfo.getHardwareCode();

		String response = transferAPI(ReflectionUtils.convObjectToJSON(deleteDeviceBySerialReq).toString());
		boolean isErrorCodeOK = false;
		try {
			// parserCode throws on any non-200 code, so false here only means the reply could not
			// be parsed.
			isErrorCodeOK = parserCode(response);
		} catch (JSONException e) {
			LogUtil.printErrStackTrace("OblatixAPI", e.fillInStackTrace());
		}
		return isErrorCodeOK;
	}


	/**
	* @Title: deleteDeviceNonTransfer
	* @Description: [remove the device through the non-forwarded interface]
	* @param deviceSerial
	 */
	public boolean deleteDeviceNonTransfer(final String deviceSerial) throws BaseException {
		// Deletes through the direct endpoint after the serial passes local validation.
		LogUtil.i("OblatixAPI", "Enter deleteDeviceNonTransfer");
		// local parameter validation
		int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if (result != 0) {
			ErrorInfo error = ErrorLayer.getErrorLayer(2, result);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		Object deleteDeviceRsp = mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String mDeviceSerial = deviceSerial;
		}, "/api/device/deleteDevice", new ApiResponse() {
			@Override
			public Object parse(String reponse) throws BaseException, JSONException {
				return parseCode(reponse);
			}
		});

		if (deleteDeviceRsp != null) {
			boolean isDelete = ((Boolean) deleteDeviceRsp).booleanValue();

			// Only after the server confirms is the serial removed from DeviceManager, so a failed
			// delete keeps the cached device.
			if (isDelete) {
				DeviceManager.getInstance().deleteDevice(deviceSerial);
			}
			return isDelete;
		}

		return false;
	}

	/**
	* @Title: deleteLeaveMessages
	* @Description: [Delete messages]
	* @param msgIdList
	 */
	public boolean deleteLeaveMessages(List<String> msgIdList) throws BaseException {
		// Joins the ids and rejects an empty result with 400001. The same operate endpoint serves
		// setLeaveMessageStatus, which differs only in sending type 1 instead of 2.
		LogUtil.i("OblatixAPI", "Enter deleteLeaveMessages");
		final String msgId = getCommaSeprateStrFromList(msgIdList);
		if (TextUtils.isEmpty(msgId)) {
			LogUtil.i("OblatixAPI", "deleteLeaveMessages, invalid parameters msgIdList");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400001);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		return (Boolean) mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "messageId")
			private String mMsgIds = msgId;
			@HttpParam(name = "type")
			private String mType = "2";
		}, "/api/message/leave/operate", new ApiResponse() {
			@Override
			public Object parse(String reponse) throws BaseException, JSONException {
				return parseCode(reponse);
			}
		});
	}

	/**
	* @Title: downloadCloudFile
	* @Description: [Download cloud stream files (playback)]
	* @param deviceSerial
	* @param channel
	* @param cloudFile
	* @param dir
	 */
	public void downloadCloudFile(final String deviceSerial, final int channel, EZCloudRecordFile cloudFile, String dir, EZOpenSDKListener.EZStreamDownloadCallback callback) {
		// TODO Paremeters validation
		EZCloudStreamDownload downloader = new EZCloudStreamDownload(dir, cloudFile);
		// The downloader is built from the target directory and the cloud file alone and runs
		// asynchronously; progress and results arrive through callback.
		downloader.setStreamDownloadCallback(callback);
		downloader.start();
	}

	/**
	 * @Title: formatStorage
	 * @Description:    hd format   
	 * @param partitionIndex
	 * @param deviceSerial
	 */
	public boolean formatStorage(final String deviceSerial, final int partitionIndex) throws BaseException {
		// Validates the serial and a non-negative partitionIndex, then posts the index as
		// diskIndex; 0 is a valid index.
		LogUtil.i("OblatixAPI", "Enter formatStorage");
		// local parameter validation
		int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if (result != 0) {
			ErrorInfo error = ErrorLayer.getErrorLayer(2, result);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}
		// parameters
		if(partitionIndex < 0){
			LogUtil.i("OblatixAPI", "formatStorage, invalid parameters partitionIndex");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		return (Boolean) mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String mDeviceSerial = deviceSerial;
			// disk number
			@HttpParam(name = "diskIndex")
			private int mDiskIndex = partitionIndex;
		}, "/api/device/format/disk", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException, JSONException {
				return parseCode(response);
			}
		});
	}

	/**
	* @Title: get
	* @Description: [GET request with the access token appended]
	* @param _uri
	* @param rsp
	* @return
	* @throws BaseException
	 */
	public Object get(String _uri, BaseResponse rsp) throws BaseException {
		// Appends the current access token as a query parameter: /api/x becomes
		// /api/x?accessToken=T, and /api/x?a=1 becomes /api/x?a=1&accessToken=T. The token is
		// inserted as it is, without URL encoding.
		String uri = "";
		if (_uri.contains("?")) {
			uri = _uri + "&accessToken=" + LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
		} else {
			uri = _uri + "?accessToken=" + LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
		}
		return mRestfulUtils.get(uri, rsp, true);
	}

	/**
	 * @Title getAlarmList
	 * @Description:   Query device list alarm message
	 * @param deviceSerial
	 * @param cameraNo
	 * @param startTime
	 * @param endTime
	 * @param alarmType
	 * @param status
	 * @param pageStart
	 * @param pageSize
	 * @return Device alarm list
	 */
	public List<EZAlarmInfo> getAlarmList(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime, com.videogo.openapi.EZConstants.EZAlarmType alarmType, EZConstants.EZAlarmStatus status, int pageStart, int pageSize)
			throws BaseException {
		// parameters
		if(pageStart < 0 || pageSize <= 0){
			// pageStart may be 0, but pageSize must be at least 1; either violation raises 400002.
			LogUtil.e("OblatixAPI", "getAlarmListBySerial, invalid parameters page ;pageStart= " + pageStart + " pageSize = " + pageSize);
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		// Equal start and end times pass, because Calendar.after is strict. Null times, or a start
		// after the end, raise 400002.
		if(startTime == null || endTime == null || startTime.after(endTime)){
			LogUtil.i("OblatixAPI", "getAlarmListBySerial, invalid parameters, begin and end time");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		GetAlarmListReq getAlarmListReq = new GetAlarmListReq();
		getAlarmListReq.setDeviceSerial(deviceSerial);
		getAlarmListReq.setCameraNo(cameraNo);
		// The times go through Utils.calendar2String, and both enums are sent by their numeric
		// ids.
		getAlarmListReq.setStartTime(Utils.calendar2String(startTime));
		getAlarmListReq.setEndTime(Utils.calendar2String(endTime));
		getAlarmListReq.setStatus(status.getAlarmStatus());
		getAlarmListReq.setPageStart(pageStart);
		getAlarmListReq.setPageSize(pageSize);
		getAlarmListReq.setAlarmType(alarmType.getTypeId());
		// Unlike the five-argument getAlarmList, this parse returns null for a missing or empty
		// data array, so an empty page reaches the caller as null rather than as an empty list.
		Object dataList = mRestfulUtils.post(getAlarmListReq, "/api/alarm/list", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException, JSONException {
				boolean ret = parseCode(response);
				if (!ret) return null;
				List<EZAlarmInfo> dataList = null;
				if (ret) {
					JSONObject json = new JSONObject(response);
					JSONObject result = json.getJSONObject("result");
					JSONArray data = result.optJSONArray("data");
					if (data != null) {
						int datalen = data.length();
						if (datalen > 0) {
							dataList = new ArrayList<EZAlarmInfo>();
							for (int i = 0; i < datalen; ++i) {
								JSONObject alarmInfo = data.getJSONObject(i);
								EZAlarmInfo info = new EZAlarmInfo();
								ReflectionUtils.convJSONToObject(alarmInfo, info);
								dataList.add(info);
							}
						}
					}

				}

				return dataList;

			}
		});
		if (dataList != null) {
			@SuppressWarnings("unchecked")
			List<EZAlarmInfo> alarmInfoList = (List<EZAlarmInfo>) dataList;
			LogUtil.d("OblatixAPI", "getAlarmList EZAlarmInfo:" + alarmInfoList);
			return alarmInfoList;
		}

		return null;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getAppNameByPID(Context context, int pid) {
		// Looks up the process name of pid among the running app processes and returns an empty
		// string when none matches; isAppMainProcess treats that empty name as the main process.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				return processInfo.processName;
			}
		}
		return "";
	}



	/**
	* @Title: getAreaList
	* @Description: [请求云端接口，获取地区列表]
	 */
	public List<EZAreaInfo> getAreaList() throws BaseException {
		// Posts with BaseInfo(false). The area list is returned only when data holds at least one
		// entry; otherwise the result is null.
		Object o = mRestfulUtils.post(new BaseInfo(false) {
		}, "/api/area/list", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException, JSONException {
				boolean ret = parseCode(response);
				if (ret) {
					JSONObject json = new JSONObject(response);
					JSONObject result = json.getJSONObject("result");
					JSONArray data = result.optJSONArray("data");
					if (data != null) {
						if (data.length() > 0) {
							List<EZAreaInfo> dataList = new ArrayList<EZAreaInfo>();
							int datalen = data.length();
							for (int i = 0; i < datalen; ++i) {
								JSONObject areaInfo = data.getJSONObject(i);
								EZAreaInfo info = new EZAreaInfo();
								ReflectionUtils.convJSONToObject(areaInfo, info);
								dataList.add(info);
							}
							return dataList;
						}
					}
				}
				return null;
			}
		});

		if (o != null) {
			@SuppressWarnings("unchecked")
			List<EZAreaInfo> areaList = (List<EZAreaInfo>) o;
			if (areaList != null && areaList.size() > 0) {
				for (int i = 0; i < areaList.size(); i++) {
				}
			}
			return areaList;
		}

		return null;
	}

    /**
     * Obtain token information in batch from the server
     * and keep the token list in memory
     *
     * @throws BaseException
     */
    public void getBatchTokens() throws BaseException {
        // The timestamp is taken before the request, so even a failed request starts the 24-hour
        // window that getVtduToken checks. Ten tokens are asked for. mTokenList is replaced by
        // whatever postData returns, null included, so any tokens left over are dropped.
        mBatchTokensTime = System.currentTimeMillis();
        BatchGetTokensReq batchGetTokensMethod = new BatchGetTokensReq();
        BatchGetTokens params = new BatchGetTokens();
        params.setCount(10);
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
        // Pages through the account's devices. pageIndex must be 0 or more and ezpageSize at least
        // 1, otherwise 400002 is raised. The reply is rebuilt as a tree, filled by reflection:
        // each device, its cameras with their video quality levels, and its detectors.
        LogUtil.i("OblatixAPI", "Enter getDeviceList: ");

        if (pageIndex < 0 || ezpageSize <= 0) {
            LogUtil.i("OblatixAPI", "getDeviceList: invalid parameters");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 400002));
        }

        Object result = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "pageSize")
            private int pageSize = ezpageSize;
            @HttpParam(name = "pageStart")
            private int pageStart = pageIndex;
            // The version field is initialised by calling the overridden getApiVersion, which
            // reads the static isUsingGlobalSDK: 4.0 for the global SDK, 2.0 otherwise.
            @HttpParam(name = "version")
            private String version = getApiVersion();

            @Override
            public String getApiVersion() {
                if (isUsingGlobalSDK) {
                    return "4.0";
                } else {
                    return "2.0";
                }
            }
        }, "/api/device/list", new ApiResponse() {
            @Override
            public List<EZDeviceInfo> parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");

                    // An absent or empty data array gives an empty list, not null; null comes back
                    // only when parseCode does not pass.
                    List<EZDeviceInfo> ezDeviceInfoList = new ArrayList<>();
                    if (jsonArray != null) {
                        int jsonArrLen = jsonArray.length();
                        for (int i = 0; i < jsonArrLen; ++i) {
                            EZDeviceInfo ezDeviceInfo = new EZDeviceInfo();
                            JSONObject jsonDevice = jsonArray.getJSONObject(i);
                            ReflectionUtils.convJSONToObject(jsonDevice, ezDeviceInfo);

                            JSONArray jsonCameraIfoArray = jsonDevice.optJSONArray("cameraInfo");
                            // Camera and detector lists are attached only when they are non-empty,
                            // so a device without cameras keeps its default camera list rather
                            // than an empty one.
                            if (jsonCameraIfoArray != null && jsonCameraIfoArray.length() > 0) {
                                List<EZCameraInfo> ezCameraInfoList = new ArrayList<>();
                                int jsonCameraIfoArrayLen = jsonCameraIfoArray.length();
                                for (int j = 0; j < jsonCameraIfoArrayLen; ++j) {
                                    EZCameraInfo ezCameraInfo = new EZCameraInfo();
                                    JSONObject jsonCamera = jsonCameraIfoArray.getJSONObject(j);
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

                            // The same variable is reused for the detector array; detectors carry
                            // no nested lists.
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

        if (result != null) {
            List<EZDeviceInfo> ezDeviceInfoList = (List<EZDeviceInfo>) result;
            for (EZDeviceInfo ezDeviceInfo : ezDeviceInfoList) {
                // Each device is serialized with Gson for the debug log, one call per device.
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
        // Fetches one device's basic information with its cameras, their quality levels and its
        // detectors, parsed the same way as in getDeviceList. The serial is not validated here.
        LogUtil.i("OblatixAPI", "Enter getDeviceInfo: ");

        Object result = null;
        try {
            final String deviceSerial1 = deviceSerial;
            result = mRestfulUtils.post(new BaseInfo() {
                @HttpParam(name = "version")
                private String version = getApiVersion();

                @HttpParam(name = "deviceSerial")
                private String deviceSerial = deviceSerial1;

                @Override
                public String getApiVersion() {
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
        // Passes null for bizType, platformId and cameraNoStr. The five-argument overload
        // therefore sends cameraNo as its decimal string and, outside the global SDK, asks for
        // version 3.0.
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

        // An empty serial, or a negative page start or size, raises 400002; unlike getDeviceList,
        // a pageSize of 0 passes here.
        if (TextUtils.isEmpty(deviceSerial) || pageStart < 0 || pageSize < 0) {
            LogUtil.i("OblatixAPI", "getCloudFileList: invalid parameters");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 400002));
        }

        // The times are formatted before the anonymous class is built, so the class can capture
        // them as final strings.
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
                    // Any data array, even an empty one, gives a list; a missing array gives null.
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
        // Pages through cameras; a negative start or a size below 1 raises 400002. The camera
        // array is read with getJSONArray from the top-level cameraList key, so a reply without it
        // throws JSONException, and zero cameras give null.
        LogUtil.i("OblatixAPI", "Enter getCameraListNewApi");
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
        // The camera id goes in through BaseCameraInfo, and GetCameraStatusResp produces the
        // Integer that is unboxed here.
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
        // Validates the serial, then maps result.data into detectors. A missing or empty array
        // gives null rather than an empty list.
        LogUtil.i("OblatixAPI", "Enter getDetectorList: ");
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
        // Returns result.data as a string. optString gives an empty string when data is absent,
        // and null comes back only when parseCode does not pass.
        return (String) mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "cityKey")
            private String cityKey = _cityKey;
        }, "/api/traffic/getCityConfig", new ApiResponse() {
            @Override
            public String parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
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
        // No paging validation is done. The data array is read with getJSONArray, so a reply
        // without it throws JSONException rather than returning null.
        return (List<ConfigCity>) mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "pageStart")
            private int pageStart = _pageStart;

            @HttpParam(name = "pageSize")
            private int pageSize = _pageSize;
        }, "/api/traffic/getConfigCityList", new ApiResponse() {
            @Override
            public List<ConfigCity> parse(String reponse) throws BaseException, JSONException {
                List<ConfigCity> configCityList = new ArrayList<>();
                if (parseCode(reponse)) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.getJSONObject("result");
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
        // Reads result.data into the configuration and its nested streamLimitInfo entity.
        // streamLimitInfo is read with getJSONObject, so a configuration without it throws
        // JSONException. getEZSDKConfiguration wraps this call in its retries.
        LogUtil.i("OblatixAPI", "Enter getConfiguration: ");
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
        // Lists DDNS devices. This endpoint keeps data at the top level instead of under result,
        // so the reply is checked with parseCodeHttp and read from the root, and an absent data
        // array gives an empty list. The paging values are sent unchecked.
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
                if (!(code = parseCodeHttp(reponse))) {
                    return null;
                }

                if (code) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    List<EZHiddnsDeviceInfo> ezHiddnsDeviceInfoList = new ArrayList<>();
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

        // At least one of serial and domain must be set, otherwise 380168 is raised. The serial
        // still goes through localValidatDeviceSerial afterwards, even when only the domain was
        // given.
        if (TextUtils.isEmpty(deviceSerial) && TextUtils.isEmpty(domain)) {
            LogUtil.i("OblatixAPI", "deviceSerial and domain cannot be empty at the same time");
            throw new BaseException("参数错误!", ErrorLayer.getErrorLayer(2, 380168));
        }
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

                // Null comes back for a failed check or for a reply without a data object.
                if (code) {
                    JSONObject jsonObject = new JSONObject(reponse);
                    jsonObject = jsonObject.optJSONObject("data");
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

    /**
     * API接口
     * 获取设备取流相关信息
     * @param deviceSerial
     * @return
     */
    public EZDevicePlayInfo getDevicePlayInfo(String deviceSerial) throws BaseException {
        // Validates the serial and fetches the play details for one device from result.data; the
        // result is null when the data object is absent.
        LogUtil.i("OblatixAPI", "Enter getDevicePlayInfo: ");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if ( err != 0 ) {
            ErrorInfo errorInfo =ErrorLayer.getErrorLayer(2, err);
            throw new BaseException("参数错误!", errorInfo);
        }

        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String mDeviceSerial = deviceSerial;
        }, "/api/device/sdk/detail", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {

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
        // Builds the upgrade state from upgradeStatus and upgradeProgress in result.data; optInt
        // turns missing values into 0.
        LogUtil.i("OblatixAPI", "Enter getDeviceUpgradeStatus");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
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
                        // Only these two values are copied, so no other EZDeviceUpgradeStatus
                        // field is set by this parse.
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
        // Test double for upgrade polling, active only with Config.ENABLE_STUB. Its state lives in
        // mStartUpgrade and mUpgradeProgress on the instance, so it is shared across serials.
        // Until upgradeDevice_stub sets mStartUpgrade, it reports status -1 with progress 0. After
        // that, each call adds a random 0 to 9 percent.
        LogUtil.i("OblatixAPI", "Enter getDeviceUpgradeStatus_stub");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (err != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2,err);
            throw new BaseException("参数错误!", errorInfo);
        }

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

                // Worked example: progress 95 plus a draw of 7 reaches 102, which is reported as
                // 100 with status 2. Both fields then reset, so the next call reports -1 again.
                // Below 100 the status is 0, with the running total as progress.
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
        // Validates the serial and fetches the latest version details from result.data; the result
        // is null when data is absent.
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

    /**
     * Returns a new EZAccessToken holding only the access token and the expiry from LocalInfo, or
     * null when no access token is stored.
     */
    public EZAccessToken getEZAccessToken(){
        EZAccessToken token = new EZAccessToken();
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
        // Validates the serial and maps result.data onto EZDeviceInfo; cameras and detectors are
        // not parsed here.
        LogUtil.i("OblatixAPI", "Enter getEZBasicDeviceInfo");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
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
        // Uses the static parserCode, which throws on any non-200 code, and keeps only the first
        // element of the data array; an empty array gives null.
        LogUtil.i("OblatixAPI", "Enter getEZCameraInfoNoTransfer");

        int err = 0;

        //序列号验证
        err = mLocalValidate.localValidatDeviceSerial(deviceSerial);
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
        // Maps result.data onto EZUserInfo. The cast accepts null, so a missing data object
        // returns null.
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
        // Posts the access token, app key and region as name-value pairs to a fixed absolute
        // address, bypassing the configured API server. paserCodeHttpNoReport checks the reply.
        // Entries that are not JSON objects are skipped, and a missing data array gives an empty
        // list.
        LogUtil.i("OblatixAPI", "Enter getErrorInfo");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("accessToken",accesstoken));
        params.add(new NameValuePair("appKey",getInstance().getAppKey()));
        params.add(new NameValuePair("region",String.valueOf(region)));

        Object obj  = mRestfulUtils.postDataDirectUrl(params, "https://open.ys7.com/api/token/ezopen/get", new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {

                if (paserCodeHttpNoReport(response)) {

                    JSONObject object = new JSONObject(response);
                    JSONArray data = object.optJSONArray("data");
                    EZOpenToken pEZOpenToken = null;
                    List<EZOpenToken> pEZOpenTokenList = new ArrayList<EZOpenToken>();
                    if (data != null && data.length() > 0) {
                        int lenth = data.length();
                        for (int i = 0; i < lenth; i++) {
                            JSONObject o = data.optJSONObject(i);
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
            return (List<EZOpenToken>)obj;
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

        // Sends detailCode through postWithoutCheckError and maps the top-level data object onto
        // EZOpenSDKErrorInfo; the result is null when data is absent.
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
            return (EZOpenSDKErrorInfo)obj;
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

        // Sends the timestamp as time. The reply's top-level data array becomes the list, which is
        // empty when the array is absent.
        Object obj = mRestfulUtils.post(new BaseInfo() {
            @HttpParam(name = "time")
            private String time = timestamp;
        }, "/api/sdk/error/list", new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {

                if (parseCodeHttp(response)) {

                    JSONObject object = new JSONObject(response);
                    JSONArray data = object.optJSONArray("data");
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
            return (List<EZOpenSDKErrorInfo>)obj;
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
        // Builds the eight common request parameters: a fixed client type of 13, the hardware
        // feature code, the OS release, the current net type, a fixed SDK version literal, the app
        // key, the package name and the app name. It goes through getInstance, so init must have
        // run. getHTTPPublicParam(String) returns the same values one key at a time.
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

    public void getLeaveMessageData(final Handler handler, final EZLeaveMessage leaveMessage, final EZOpenSDKListener.EZLeaveMessageFlowCallback leaveMessageFlowCb) {
        // Starts an asynchronous download of one leave message; the handler and the callback are
        // handed to the downloader before it starts.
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
        // A null serial is sent as an empty string.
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
        // The times are formatted here as yyyy-MM-dd HH:mm:ss in the default zone; status 0 and
        // contentType 1 are sent with every request.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String strBeginTime = fmt.format(beginTime.getTime());
        final String strEndTime = fmt.format(endTime.getTime());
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

                    if ( data != null && data.length() > 0) {
                        pLeaveMessageList = new ArrayList<EZLeaveMessage>();

                        int length = data.length();
                        Date localTimeCreateTime = null;
                        Date localTimeUpdateTime = null;
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        for (int i=0; i<length; i++){
                            JSONObject o = data.getJSONObject(i);
                            if ( o != null ){
                                pLeaveMessage = new EZLeaveMessage();

                                //对象转换
                                ReflectionUtils.convJSONToObject(o,pLeaveMessage);

                                //解析创建时间和更新时间，失败时使用当前时间
                                localTimeCreateTime = new Date();
                                // Both times start as now. If the create time fails to parse, both
                                // stay now. If only the update time fails, the create time keeps
                                // its parsed value and the update time stays now.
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
                    // A missing or empty data array gives null rather than an empty list.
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

    public boolean getOpenOblatixServiceSMSCode(String mobileNumber) throws BaseException {
        LogUtil.i("OblatixAPI", "Enter getOpenOblatixServiceSMSCode");
        // The mobile number is checked locally before anything is posted; parseCode then decides
        // the result.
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

        // Sends the phone and the user name without local validation; null from the parse becomes
        // false.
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

        // Sends only the common parameters; GetServersInfoResp builds the EZServerInfo.
        return (EZServerInfo) mRestfulUtils.postData(new GetServersInfoReq().buidParams(new BaseInfo()), "/api/server/info", new GetServersInfoResp());
    }

    /**
     * 获取当前服务器地址
     */
    public String getServerUrl() {
        return mLocalInfo.getServAddr();
    }

  /**
   * 获取共享给我的分享设备列表
   */
  public List<EZDeviceInfo> getSharedDeviceList(final int pageIndex, final int pageSize) throws BaseException {
      LogUtil.i("OblatixAPI", "Enter getSharedDeviceList: ");

      // A negative pageIndex, or a pageSize below 1, raises 400002.
      if (pageIndex < 0 || pageSize <= 0) {
          LogUtil.i("OblatixAPI", "getSharedDeviceList: invalid parameters");

          ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                  2, 400002);
          throw new BaseException("参数错误!", errorInfo);
      }

      // Asking for the first page clears the device and camera caches before the request is made,
      // so they start empty even when the request then fails.
      if (pageIndex == 0) {
          DeviceManager.getInstance().clearDevice();
          CameraManager.getInstance().clearCamera();
      }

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
                  JSONObject object = new JSONObject(reponse).getJSONObject("result");
                  JSONArray jsonArray = object.optJSONArray("data");

                  // Shared devices are parsed with cameras and video quality levels but without
                  // detector lists, unlike in getDeviceList and getTrustDeviceList.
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

                          deviceInfoList.add(deviceInfo);
                      }
                  }
                  return deviceInfoList;
              }

              return null;
          }
      });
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

        // Checks a device through the transfer pass-through. A local request class carries method
        // and params, and its @Serializable names label the entries when convObjectToJSON builds
        // the JSON. The result is true only when parserCode sees code 200; any other code throws.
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
        cameraInfoBySerialReq.params.accessToken = mLocalInfo.getEZAccesstoken().getAccessToken();
        String json = ReflectionUtils.convObjectToJSON(cameraInfoBySerialReq).toString();
        String reponse = transferAPI(json);
        LogUtil.d("OblatixAPI", reponse);
        boolean isParseCodeHttp = false;
        try {
            // JSON errors are logged and give false.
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
        // Sends the SMS type and the signature through GetSmsCodeReq; null becomes false.
        GetSmsCodeInfo getSmsCodeInfo = new GetSmsCodeInfo();
        getSmsCodeInfo.setType(type);
        getSmsCodeInfo.setSign(sign);
        Object response = mRestfulUtils.postData(new GetSmsCodeReq().buidParams(getSmsCodeInfo), "/api/description/get", new GetSmsCodeResp());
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

        // Sends the numeric SMS type; the cast assumes the parse produced a Boolean.
        LogUtil.i("OblatixAPI", "Enter getSmsCodeNotTransfer");
        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "type")
            private int mType = smsType.getSmsType();
        };

        Object response = mRestfulUtils.post(baseInfo, "/api/description/smsCode/get", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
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
        // Sends the phone through GetSmsCodeResetReq; null becomes false.
        GetSmsCodeInfo getSmsCodeInfo = new GetSmsCodeInfo();
        getSmsCodeInfo.setPhone(phone);
        Object response = mRestfulUtils.postData(new GetSmsCodeResetReq().buidParams(getSmsCodeInfo), "/api/description/smsCode/reset", new GetSmsCodeResetResp());
        return response != null ? (Boolean) response : false;
    }

    public String getSnapshotPath(String deviceSerial){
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
        // The call counter goes up before validation.
        stub_storage_call_times++;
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
                    // A missing data object, a missing storageStatus array, or an empty array each
                    // give null rather than an empty list.
                    JSONObject object = new JSONObject(response)
                            .optJSONObject("result").optJSONObject("data");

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
        getStreamServer.setISPType(ispType==-1?0:ispType);
        // GetCloudInfoResp builds the StreamServerData, and null passes through unchanged.
        Object response = mRestfulUtils.postData(new GetCloudInfoReq().buidParams(getStreamServer), "/api/cloud/get", new GetCloudInfoResp());
        return response != null ? (StreamServerData) response : null;
    }

    /**
     * 获取流化token	<br>
     * 对应API POST /api/user/token<br>
     * @return 流化token列表
     */

    public List<String> getStreamTokenList() throws BaseException{
        // Asks for 100 tokens from the same endpoint as getBatchTokens, which asks for ten;
        // initParams feeds these to the stream client.
        BatchGetTokens batchGetTokens = new BatchGetTokens();
        batchGetTokens.setCount(100);
        Object response = mRestfulUtils.postData(new BatchGetTokensReq().buidParams(batchGetTokens), "/api/user/token", new BatchGetTokensResp());
        return response != null ? (List<String>) response : null;
    }

    /**
     * Hashes the hardware code twice with MD5; an empty hardware code gives null.
     */
    public String getTerminalId(){
        String terminalId = null;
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
        // Asks the push service for a ticket. The session id is the current access token, and an
        // empty token argument falls back to mAppPushSecret. A stored push address replaces the
        // built-in base, with /api/push/start appended. Any status other than 200, or a body that
        // is not JSON, throws BaseException with layer-2 code 400030. Otherwise the ticket string
        // comes back, empty when absent.
        EZPrivateTicketRequest ezPrivateTicketRequest = new EZPrivateTicketRequest();
        ezPrivateTicketRequest.setAppKey(mAppKey);
        ezPrivateTicketRequest.setClientId(clientId);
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
                    if (status != 200) {
                        ErrorInfo errorInfo = ErrorLayer
                                .getErrorLayer(2,
                                        400030);
                        LogUtil.e("OblatixAPI", "JSON解析错误");
                        throw new BaseException("JSON解析错误", errorInfo);
                    }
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
        // Lists DDNS devices shared with the user. The top-level data array is mapped entry by
        // entry, and an absent array gives an empty list. The paging values are sent unchecked.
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
        // Rejects an empty id with 400001 and reads the message from result.msgData, not from
        // data; the result is null when msgData is absent.
        LogUtil.i("OblatixAPI", "Enter getPushTransferMessage: ");
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.i("OblatixAPI", "getPushTransferMessage: msgId is null");

            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                    2, 400001);
            throw new BaseException("参数错误!", errorInfo);
        }

        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "msgSeq")
            private String msgSeq = msgId;
        };

        Object response = mRestfulUtils.post(baseInfo, "/api/common/transparent/getMsgDetail", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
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
        // Parses trusted devices the same way as getDeviceList, with version 2.0. Bad paging
        // throws the unchecked BaseSdkRuntimeException instead of BaseException, so a caller
        // catching only BaseException will not see it.
        LogUtil.i("OblatixAPI","Enter getDeviceList: ");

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
        // A null serial is sent as an empty string.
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
                // The parse gives -1 when the code check does not pass or data is absent, and 0
                // when data lacks unreadCount, so -1 and 0 mean different things to callers.
                if (parseCode(response)){
                    JSONObject data = new JSONObject(response)
                            .getJSONObject("result").optJSONObject("data");
                    if (data != null) {
                        return data.optInt("unreadCount", 0);
                    }
                }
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

        // Whatever GetUserNameResp yields, null included, is cached in LocalInfo before it is
        // returned.
        Object response = mRestfulUtils.postData(new GetUserNameReq().buidParams(new BaseInfo()), "/api/user/getUserName", new GetUserNameResp());

        String result = (String)response;
        mLocalInfo.setUserName(result);
        return result;
    }

    /**
     * Hands out one pre-fetched VTDU token, removing it so each token is used once. Tokens older
     * than 24 hours (86,400,000 ms) are dropped: fetched at time T, a call at T + 25 h sees an age
     * of 90,000,000 ms, clears the list and returns null. Math.abs also treats a clock set back by
     * more than a day as too old.
     */
    public String getVtduToken() {
        if (mBatchTokensTime > 0) {
            if (Math.abs(mBatchTokensTime - System.currentTimeMillis()) > 24*60*60*1000L) {
                clearVtduTokens();
                return null;
            }
        }

        if (mTokenList != null && mTokenList.size() > 0) {
            return mTokenList.remove(0);
        }
        return null;
    }

    /**
     * Logs out locally and opens the login page with the stored area id. The argument goes through
     * as the intent flag value, and a negative one falls back to FLAG_ACTIVITY_NEW_TASK.
     */
    public void gotoLoginPage(int errorCode){
        gotoLoginPage(true,this.mAreaId,errorCode);
    }



    /**
     * Returns true when the current process name equals the package name (ignoring case), when no
     * name is found, or when the lookup throws. Only a named process that differs, such as one
     * with a :suffix, returns false.
     */
    public boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            Log.i("OblatixAPI", "isAppMainProcess pid = " + pid);
            String processName = getAppNameByPID(mApplication, pid);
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

    /**
     * Logged in means a stored access token; under the global SDK platform, an area domain must
     * also be stored.
     */
    public boolean isLogin() {
        boolean ret = !TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getAccessToken());
        if(platformType == EZConstants.EZPlatformType.EZPlatformTypeGLOBALSDK){
            ret = ret && (!TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getAreaDomain()));
        }
        return ret;
    }

    public boolean isUsingGlobalSDK() {
        return isUsingGlobalSDK;
    }

    /**
     * The server logout runs on the calling thread and any BaseException is dropped. The local
     * token and caches are cleared afterwards, whatever the server answered.
     */
    public void logout() {
        LogUtil.i("OblatixAPI", "Enter logout: ");
        try {
            logoutAccount();
        }catch (BaseException e){
        }
        setAccessToken("");
    }

    /**
     * Posts an empty BaseInfo; LogoutResp decides the result and null becomes false.
     */
    public boolean logoutAccount() throws BaseException {
        Boolean b = (Boolean) mRestfulUtils.post(new BaseInfo(), "/api/user/logout", new LogoutResp());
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
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context, which has no task of its own; action value 4 goes with it as an extra.
        Intent intent = new Intent(mApplication, EzvizWebViewActivity.class);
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
        // Validates the serial, then opens the web view with action 3, passing the serial and the
        // channel as extras; the channel is not checked.
        LogUtil.i("OblatixAPI", "Enter openCloudPage");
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
        // Validates the mobile number and then the SMS code locally, each with its own layer-2
        // error code, before posting both; parseCode decides the result.
        LogUtil.i("OblatixAPI", "Enter openOblatixService");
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
        // Dispatches on the numeric first field. An empty string, a string without a comma, a
        // non-numeric first field or an id of -1 each give null. Id 1 needs at least seven fields
        // and goes to parsePushAlarmMessage. Id 99 also needs seven fields, although
        // parsePushTransferMessage reads only three. Any other id gives null.
        if (TextUtils.isEmpty(messageStr)) {
            LogUtil.d("OblatixAPI", "parsePushMessage: messageStr string is null");
            return null;
        }
        LogUtil.d("OblatixAPI", "parsePushMessage: messageStr = " + messageStr);
        // split with limit -1 keeps trailing empty fields, so 1,a,b,c,d,, counts as seven fields.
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
        if (notifyID == -1) {
            return null;
        }

        switch (notifyID) {
            case 1: {// 报警消息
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
        // Validates the serial and maps result.data onto EZProbeDeviceInfo, returning null when
        // data is absent. The two-argument probeDeviceInfo returns its errors inside its result
        // instead of throwing.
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
        // When a network is available and the user is logged in, a change of Wi-Fi MAC address
        // clears the device pre-connect info and play types and refreshes net info on a new
        // thread. The net type is updated whenever a network is available, logged in or not. With
        // no network, the two device caches are cleared and the net type is left as it was.
        if (true == ConnectionDetector.isNetworkAvailable(mApplication)) {
            LocalInfo localInfo = LocalInfo.getInstance();
            Context ctx = localInfo.getContext();
            if (localInfo.getIsLogin()) {
                LogUtil.d("OblatixAPI", "网络状态改变");
                String wirelessMac = ConnectionDetector.getWifiMacAddress(ctx);
                if (!TextUtils.equals(wirelessMac, mAppManager.getWifiMacAddress())) {
                    mAppManager.setWifiMacAddress(wirelessMac);
                    DeviceManager.getInstance().clearPreConncetInfo();
                    DeviceManager.getInstance().clearDevicePlayType();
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
            String netType = Utils.getNetTypeName(mApplication);
            setNetType(netType);
        } else {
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
        // Beyond the counter gate, the refresh posts the refresh token, app key, open id, package
        // name and scope to the OAuth server, with a new random UUID as state. A missing access
        // token or refresh token returns false without a request, and the finally block still
        // takes the count back.
        LogUtil.i("OblatixAPI", "Enter refreshToken");
        refreshTokenCount.incrementAndGet();
        // Every caller first increments refreshTokenCount outside the lock. Inside the lock, a
        // caller that sees the counter above one (a refresh is under way) undoes its own increment
        // and returns true without posting. Only a caller that sees exactly one goes on to the
        // server request.
        synchronized (mWaitObject) {
            if(refreshTokenCount.get() > 1){
                refreshTokenCount.decrementAndGet();
                return true;
            }
            // The caller that goes on to the server takes its own count back when it is done, so
            // a later expiry can be refreshed again.
            try {
                if (TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getAccessToken()) ||
                    TextUtils.isEmpty(LocalInfo.getInstance().getEZAccesstoken().getRefresh_token())) {
                    return false;
                }else{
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
                                    // On success every token field, the refresh token included, is
                                    // overwritten in LocalInfo and saved, so the next refresh uses
                                    // the refresh token from this reply.
                                    if (parseCodeHttp(reponse)) {
                                        JSONObject obj = new JSONObject(reponse);
                                        JSONObject dataObj = obj.optJSONObject("data");
                                        LocalInfo.getInstance().getEZAccesstoken().setExpire(Long.parseLong(dataObj.optString("expires_in")));
                                        LocalInfo.getInstance().getEZAccesstoken().setAccessToken(dataObj.optString("access_token"));
                                        LocalInfo.getInstance().getEZAccesstoken().setOpen_id(dataObj.optString("openId"));
                                        LocalInfo.getInstance().getEZAccesstoken().setRefresh_token(dataObj.optString("refresh_token"));
                                        LocalInfo.getInstance().getEZAccesstoken().setState(dataObj.optString("state"));
                                        LocalInfo.getInstance().getEZAccesstoken().setScope(dataObj.optString("scope"));
                                        LocalInfo.getInstance().saveEZAccesstoken();
                                        return true;
                                    }
                                    return false;
                                }
                            },
                            true);
                    return b;
                }
            } finally {
                refreshTokenCount.decrementAndGet();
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

        // RegistReq turns the registration data into request parameters; null becomes false.
        Boolean b = (Boolean) mRestfulUtils.postData(new RegistReq().buidParams(registerInfo),
                                                "/api/specialUser/regist", new RegistResp());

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
        // A null player is ignored.
        LogUtil.d("OblatixAPI", "Enter releasePlayer, ");
        if(player == null){
            return;
        }
        player.release();
    }


    /**
     * Unregisters the network receiver and clears the singleton; getInstance then returns null
     * until init runs again. Tokens and caches are left as they are.
     */
    protected void releaseSDK(){
        if(mNetworkChangeListener != null){
            mApplication.unregisterReceiver(mNetworkChangeListener);
            mNetworkChangeListener = null;
        }
        mOblatixAPI = null;
    }


    /**
     * 上报程序中使用的数据类型
     *
     * @throws BaseException 网络异常
     */
    public boolean reportData(final int type) throws BaseException {
        // Reports a usage data type; parseCode decides the result.
        LogUtil.i("OblatixAPI", "Enter reportData: ");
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
        // Sends the account, the SMS code and the new password with no local checks; null becomes
        // false.
        resetPassword.setAccount(account);
        resetPassword.setSmsCode(smsCode);
        resetPassword.setNewPassword(newPassword);

        Boolean b = (Boolean) mRestfulUtils.post(resetPassword, "/api/user/password/reset",
                new ResetPasswordResp());

        if (b != null) {
            return b.booleanValue();
        }
        return false;
    }

    /**
     * @see OblatixAPI#searchRecordFileByAlarmId(String, String, String)
     */
    public EZRecordFile searchRecordFileByAlarmId(String deviceSerial, int cameraNo, String alarmId) throws BaseException {
        // Converts the channel number to its decimal string and delegates.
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
        // Looks up cloud recordings with version 2.0 and fileType 1, then converts each
        // CloudFileEx into an EZCloudRecordFile. It never returns null: any failure ends in an
        // empty list.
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
            // Only a BaseException counts as a failed try. Any completed request, even one that
            // parsed to null, leaves the loop. After three failures the last exception is dropped
            // and an empty list is returned.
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
        // Same as searchRecordFileFromCloud, but asks for version 3.0 and does not log each file.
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
        // Validates the serial and a non-negative camera number, then lists the recordings stored
        // on the device between the two times. parserCode throws on a non-200 code, and a missing
        // data array gives an empty list.
        LogUtil.i("OblatixAPI", "Enter searchRecordFileFromDevice");
        int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (errorCode != 0) {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, errorCode);
            throw new BaseException("参数错误!", errorInfo);
        }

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
                                                if (OblatixAPI.parserCode(response)) {
                                                    JSONObject object = new JSONObject(
                                                            response);
                                                    JSONObject result = object.optJSONObject("result");
                                                    JSONArray list = result.optJSONArray("data");

                                                    List<EZDeviceRecordFile> returnList = new ArrayList<EZDeviceRecordFile>();
                                                    for (int i = 0; list != null && i < list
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
        // Passes null for bizType and platformId and sends the channel as a decimal string; the
        // times go out unchanged as longs.
        return searchRecordFilesByTime(null, null, deviceSerial, String.valueOf(cameraNo), startTime, endTime, recType);
    }

    /**
     * 短信验证码二次校验
     * @param smsCode 短信验证码
     * @return 返回校验结果，true/false
     * @throws BaseException 网络异常，或者参数错误
     */
    public boolean secureSmsValidate(String smsCode) throws BaseException {
        // Sends the SMS code and the access token through transferAPI. parserTransferApiCode
        // returns true or throws, so false never comes back.
        SecureValidateReq secureValidateReq = new SecureValidateReq();
        secureValidateReq.params.smsCode = smsCode;
        secureValidateReq.params.accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(secureValidateReq);
        return parserTransferApiCode(OblatixAPI.getInstance().transferAPI(jsonObject.toString()));
    }

	public void setAccessToken(String apptoken)
	{
		// Central session switch. The previous token is read first, so the comparison below is
		// against the state before this call. An empty argument logs out locally: the stored token
		// becomes null, the user name becomes empty, and the server info and all caches are
		// cleared. Otherwise the token is stored and initParams starts on the first token of the
		// process.
		LogUtil.d("OblatixAPI", "Enter setAccessToken: ");

		String accesToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
		
		if(TextUtils.isEmpty(apptoken))
		{
			LogUtil.e("OblatixAPI", "accessToken is null,logout");
			mLocalInfo.setEZAccessToken(null);
			mLocalInfo.setUserName("");
			mAppManager.clearServerInfo();
			clearCacheData();

			return;
		}
		mLocalInfo.setAccessToken(apptoken);
		if(!isInit)
		{
			isInit = true;
			initParams();
		}

		// A token different from the stored one means another session, so everything cached for
		// the old one is dropped and the warm-up runs again; this includes the first token after
		// an empty one.
		if (!TextUtils.equals(accesToken, apptoken)) 
		{
			LogUtil.e("OblatixAPI", "accessToken is switch");
			mAppManager.clearServerInfo();
			clearCacheData();
			initParams();
		}
		else 
		{
			// The same token again only clears the stream client's token cache.
			if (null != mApplication) {
				EZStreamClientManager.create(mApplication).clearTokens();
			}
		}

		LogUtil.d("OblatixAPI", "Exit setAccessToken: ");
	}
	

	
	
	/**
     * 
     * @desc 设置消息为已读；
     * @param alarmId 消息id;
     * @return 设置成功返回true，否则返回false;
     */
	public boolean setAlarmRead(String alarmId) throws BaseException
	{
		// Marks one alarm read; null from SetAlarmReadResp becomes false.
		BaseAlarmInfo baseAlarmInfo = new BaseAlarmInfo();
		baseAlarmInfo.setAlarmId(alarmId);
		
		Boolean retObj = (Boolean) mRestfulUtils.post(baseAlarmInfo, "/api/alarm/sdk/setRead", new SetAlarmReadResp());
		if (retObj != null) {
			return retObj.booleanValue();
		}
		return false;
	}
	
	
	/**
     * 
     * @desc 批量设置消息为已读；
     * @param alarmIdList 消息id列表;
     * @param alarmStatus 消息状态;
     * @return 设置成功返回true，否则返回false;
     */
	public boolean setAlarmStatus(List<String> alarmIdList,
			EZConstants.EZAlarmStatus alarmStatus) throws BaseException
	{
		// A null or empty list raises 400002. The ids are joined with commas into one alarmId
		// value and sent to the same set-read endpoint as setAlarmRead.
		if(alarmIdList == null || alarmIdList.size() <= 0)
		{
			LogUtil.e("OblatixAPI", "Enter setAlarmStatus, alarmIdList is null size:");
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					400002);
			throw new BaseException("参数错误!", errorInfo);
		}
		
		LogUtil.d("OblatixAPI", "Enter setAlarmStatus, alarmIdList size:" + alarmIdList.size());
		
		StringBuilder sb = new StringBuilder();
		if(alarmIdList.size() == 1)
		{
			sb.append(alarmIdList.get(0));
		}
		else
		{
			sb.append(alarmIdList.get(0));
			for(int i = 1; i < alarmIdList.size(); i++)
			{
				sb.append(",");
				sb.append(alarmIdList.get(i));
			}
		}
		
		String alarmIdStr = sb.toString();
		
		BaseAlarmInfo baseAlarmInfo = new BaseAlarmInfo();
		baseAlarmInfo.setAlarmId(alarmIdStr);
		
		Boolean objBool = (Boolean) mRestfulUtils.post(baseAlarmInfo, "/api/alarm/sdk/setRead", new SetAlarmReadResp());
		if (objBool != null) {
			return objBool.booleanValue();
		}
		return false;
	}
    public void setAppKey(String appKey)
    {
    	mAppKey = appKey;
    }
    
    /**
     * 
     * @desc 设置区域域名
     * @param areaDomain 区域域名;
     * @return void;
     */
    public void setAreaDomain(String areaDomain)
    {
    	// Writes the area domain into the stored token object; isLogin reads it under the global
    	// SDK platform.
    	this.mLocalInfo.getEZAccesstoken().setAreaDomain(areaDomain);
    }
    
    /**
     * 
     * @desc 设置DDNS自动模式
     * @param deviceSerial 设备序列号
     * @return void;
     */
    public void setDDNSAutomatic(final String deviceSerial) throws BaseException
    {
    	// Validates the serial and switches DDNS to automatic mode. The Boolean from the parse is
    	// not returned, so a normal return only means nothing threw.
    	LogUtil.i("OblatixAPI", "Enter setDDNSAutomatic");
    	
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
    	BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
		};

		mRestfulUtils.post(baseInfo, "/api/lapp/ddns/mode/setAutomatic", new ApiResponse() {
			@Override
			public Boolean parse(String response) throws BaseException,
					JSONException {
				boolean result = parseCodeHttp(response);
				if (result) {
					return Boolean.valueOf(true);
				}
				return Boolean.valueOf(false);
			}
		});
    }
    
    public void setDDNSManual(final String deviceSerial, final int cmdPort, final int httpPort) throws BaseException
    {
    	// Validates the serial and sends both ports unchecked; as in setDDNSAutomatic, the parsed
    	// Boolean is not returned.
    	LogUtil.i("OblatixAPI", "Enter setDDNSManual");
    	
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
    	BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
			@HttpParam(name = "cmdPort")
			private int cmdport = cmdPort;
			@HttpParam(name = "httpPort")
			private int httpport = httpPort;
		};

		mRestfulUtils.post(baseInfo, "/api/lapp/ddns/mode/setManual", new ApiResponse() {
			@Override
			public Boolean parse(String response) throws BaseException,
					JSONException {
				boolean result = parseCodeHttp(response);
				if (result) {
					return Boolean.valueOf(true);
				}
				return Boolean.valueOf(false);
			}
		});
    }
    
    /**
     * 
     * @desc 设置设备布防状态；
     * @param deviceSerial 设备序列号;
     * @param defence 布防状态;
     * @return 设置成功返回true，否则返回false;
     */
    public boolean setDefence(final String deviceSerial, final EZConstants.EZDefenceStatus defence) throws BaseException
	{
    	// Sends the defence status as isDefence, taken from the enum's getStatus; the result is
    	// unboxed directly.
    	LogUtil.i("OblatixAPI", "Enter setDefence");
    	
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
    	BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
			@HttpParam(name = "isDefence")
			private int bDefence = defence.getStatus();
		};
		
		Boolean result = (Boolean) mRestfulUtils.post(baseInfo, "/api/device/updateDefence", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException,
					JSONException {
				return parseCode(response);
			}
		});
		
		LogUtil.i("OblatixAPI", "setDeviceDefence return " + result);
		return result.booleanValue();
	}
    
    /**
     * 
     * @desc 设置设备的域名
     * @param deviceSerial 设备序列号
     * @param domain 域名
     * @return void;
     */
    public void setDeviceDoamin(final String deviceSerial, final String domain) throws BaseException {
    	// Both serial and domain are required, otherwise 380168 is raised, and the serial must
    	// also pass local validation.
    	LogUtil.i("OblatixAPI", "Enter setDeviceDoamin");
    	
    	if (TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(domain)) {
    		LogUtil.i("OblatixAPI", "deviceSerial and domain cannot be empty");
    		ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 380168);
    		throw new BaseException("参数错误!", errorInfo);
    	}
    	
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
    	BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
			@HttpParam(name = "domain")
			private String mDomain = domain;
		};
		mRestfulUtils.post(baseInfo, "/api/lapp/ddns/setDomain", new ApiResponse() {
				@Override
				public Boolean parse(String response) throws BaseException,
						JSONException {
					boolean result = parseCodeHttp(response);
					if (result) {
						return Boolean.valueOf(true);
					}
					return Boolean.valueOf(false);
				}
			});
    }
    
    /**
     * 
     * @desc 修改设备的加密状态；
     * @param deviceSerial 设备唯一标识;
     * @param validateCode 用户设备校验嘛; 当设置设备为加密时,validateCode为null;
     * @return 设置成功返回true，否则返回false;
     */
    
    public boolean setDeviceEncryptStatus(final String deviceSerial,
    		final String validateCode, final boolean encrypt ) throws BaseException
	{
		// The validation code is checked only when encryption is being turned off; turning it on
		// sends validateCode as given, null included.
		LogUtil.i("OblatixAPI", "Enter setDeviceEnryptStatusEx");
		
		int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
		if(!encrypt)
		{
			errorCode = mLocalValidate.localValidateParam(validateCode);
			if(errorCode != 0)
			{
				LogUtil.i("OblatixAPI", "setDeviceEnryptStatusEx, invalid parameters");
				ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
						2,
						errorCode);
				throw new BaseException("参数错误!", errorInfo);
			}
		}
		
		
		BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String mDeviceSerial = deviceSerial;
			@HttpParam(name = "isEncrypt")
			private int mIsEncrypt = encrypt ? 1 : 0 ;
			@HttpParam(name = "validateCode")
			private String mValidateCode = validateCode;
		};
		
		boolean retObj = ((Boolean) mRestfulUtils.post(
				baseInfo, "/api/device/encrypt/set", new ApiResponse() {

					@Override
					public Object parse(String response) throws BaseException,
							JSONException {
						return parseCode(response);
					}

				})).booleanValue();

		// After success, the cached DeviceInfo, when present, is set to 1 or 0 so later reads
		// match the server without a new fetch.
		if (retObj) {
			DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
			if (null != deviceInfo) {
				deviceInfo.setIsEncrypt(encrypt ? 1 : 0 );
			}
		}

		return retObj;
	}
    
    /**
     * 
     * @desc 设置设备视频清晰度
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     * @param videoLevel 视频清晰度
     * @return 设置成功返回true，否则返回false
     */
    public boolean setDeviceVideoLevel(final String deviceSerial, final int cameraNo, final int videoLevel) throws BaseException {
    	// No local validation. After the server confirms, the cached camera for this serial and
    	// channel gets the new level; a null reply gives false.
    	LogUtil.i("OblatixAPI", "Enter setDeviceVideoLevel,");
    	Object resp = mRestfulUtils.post(new BaseInfo() {
    		@HttpParam(name = "deviceSerial")
    		private String mDeviceSerial = deviceSerial;
    		@HttpParam(name = "cameraNo")
    		private int mCameraNo = cameraNo;
    		@HttpParam(name = "videoLevel")
    		private int mVideoLevel = videoLevel;
    		@HttpParam(name = "version")
    		private String version = "2.0";
    	}, "/api/device/setVideoLevel", new ApiResponse() {
    		@Override
    		public Object parse(String response) throws BaseException,
    				JSONException {
    			return parseCode(response);
    		}
    	});
    	
    	if (null != resp) {
    		boolean retObj = ((Boolean) resp).booleanValue();
    		if (retObj) {
    			CameraInfo cameraInfo = CameraManager.getInstance().getAddedCamera(
    					deviceSerial, cameraNo);
    			if (null != cameraInfo) {
    				cameraInfo.setVideoLevel(videoLevel);
    			}
    		}
    		return retObj;
    	}
    	
    	return false;
    }

    /**
    *
    * @desc 批量设置留言状态
    * @param msgIdList 留言id列表
    * @param messageStatus 消息状态
    * @return 设置成功返回true，否则返回false
    */
    public boolean setLeaveMessageStatus(final List<String> msgIdList, final EZConstants.EZMessageStatus messageStatus) throws BaseException {
    	LogUtil.i("OblatixAPI", "Enter setLeaveMessageStatus");
     	final String msgId;
    	// A null or empty id list raises 400001; type 1 is what sets this call apart from
    	// deleteLeaveMessages on the same endpoint.
    	if (TextUtils.isEmpty(msgId = getCommaSeprateStrFromList(msgIdList))) {
    		LogUtil.i("OblatixAPI", "setLeaveMessageStatus, invalid parameters msgIdList");
    		ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
    				2,
    				400001);
    		throw new BaseException("参数错误!", errorInfo);
    	}
    	return (Boolean) mRestfulUtils.post(new BaseInfo() {
    		@HttpParam(name = "messageId")
    		private String mMsgIds = msgId;
    		@HttpParam(name = "type")
    		private String mType = "1";
    	}, "/api/message/leave/operate", new ApiResponse() {

			@Override
			public Object parse(String reponse) throws BaseException, JSONException {
				return parseCode(reponse);
			}

		});
	}
    
    public void setNetType(String netType)
    {
    	mNetType = netType;
    }
    
    public void setServerUrl(String apiUrl, String webUrl)
    {
    	// Stores the API server address in LocalInfo, and uses the web URL both as mWebUrl and as
    	// the auth server address in LocalInfo.
    	mLocalInfo.setServAddr(apiUrl);
    	mWebUrl = webUrl;
    	LocalInfo.getInstance().setAuthServAddr(mWebUrl);
    }
    
    public void setThridToken(String thridToken)
    {
    	this.mThridToken = thridToken;
    }
        
    public void setUserCode(String userCode)
    {
     	mLocalInfo.setUserCode(userCode);
    }
    
    public void setVparamForLoginPage(String vParam)
    {
    	// Stored through the static WebLoginReq setter rather than on this instance.
    	WebLoginReq.setmVparam(vParam);
    }
    
    /**
     * 
     * @desc 设备DDNS上分享设备接口
     * @param deviceSerial 设备序列号
     * @return void;
     */
    public void shareDDNSDeviceList(final String deviceSerial, final String account) throws BaseException
    {
    	// Validates the serial and shares the DDNS device with the account; the parsed Boolean is
    	// not returned.
    	LogUtil.i("OblatixAPI", "Enter shareDDNSDeviceList");
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
		BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
			@HttpParam(name = "account")
			private String account1 = account;
		};

		mRestfulUtils.post(baseInfo, "/api/lapp/ddns/share", new ApiResponse() {
			@Override
			public Boolean parse(String response) throws BaseException,
					JSONException {
				boolean result = parseCodeHttp(response);
				if (result) {
					return Boolean.valueOf(true);
				}
				return Boolean.valueOf(false);
			}

		});
    }
    
    /**
     * 开始配置设备连接WiFi
     * @param SSid 待配置设备的要连接的路由器的SSID
     * @param pwd 待配置设备的要连接的路由器的密码
     * @param deviceSerial 待配置设备序列号
     * @param verifyCode 待配置设备验证码
     * @param configListener 开始配置 配置状态回调监听
     * @return void;
     */
    public void startAPConfigWifiWithSsid(String SSid, String pwd, String deviceSerial, String verifyCode,
                                          APWifiConfig.APConfigCallback configListener) {
        // Passes everything straight to ConfigWifiSdkManager.
        ConfigWifiSdkManager.startAPConfigWifiWithSsid(SSid, pwd, deviceSerial, verifyCode, configListener);
    }
    
    /**
     * 设置设备的网络参数
     * @param context 上下文
     * @param deviceSerial 设备序列号
     * @param SSid 路由器的SSID
     * @param pwd 路由器的密码
     * @param mode 配置模式
     * @param configWifiCallback 事件回调
     * @return void;
     */
    public void startConfigWifi(Context context, final String deviceSerial, final String SSid, 
    		final String pwd, final int mode, final EZOpenSDKListener.EZStartConfigWifiCallback configWifiCallback)
    {  
    	LogUtil.i("OblatixAPI","Enter startConfigWifi  EZConfigWifiCallback");
    	// Passes everything straight to ConfigWifiSdkManager; results arrive through
    	// configWifiCallback.
    	ConfigWifiSdkManager.startConfigWifi(context, deviceSerial, SSid, pwd, mode, configWifiCallback);
    }

    /**
     * 取消AP热点连接配置
     * @return void;
     */
    public void stopAPConfigWifiWithSsid() {
        ConfigWifiSdkManager.stopAPConfigWifiWithSsid();
    }
    
    public boolean stopConfigWiFi()
    {
    	LogUtil.i("OblatixAPI","Enter stopConfigWiFi");
    	// Returns true once the manager call returns, whatever state the configuration was in.
    	ConfigWifiSdkManager.stopConfigWifi();
        return true;
    }
    
    public int stopTicketPush(String clientId, String username, String sessionId, String privateSecret) throws BaseException
    {
   	 	// Stops push delivery for a client. It builds the same request as getTicket, but with the
   	 	// given session id, and falls back to mAppPushSecret for an empty secret. /api/push/stop
   	 	// is appended to the stored push address, or to the built-in base when none is stored. The
   	 	// parse returns the status when it is 200 and throws BaseException with 400030 otherwise.
   	 	EZPrivateTicketRequest baseInfo = new EZPrivateTicketRequest();
   	 	baseInfo.setAppKey(mAppKey);
   	 	baseInfo.setClientId(clientId);
   	 	baseInfo.setClientType("1");
   	 	baseInfo.setSessionId(sessionId);
   	 	baseInfo.setUsername(username);
   	 	if (TextUtils.isEmpty(privateSecret))
   	 	{
   	 		privateSecret = mAppPushSecret;
   	 	}
   	 	baseInfo.setToken(privateSecret);
   	 	String pushUrl = "https://push.service.example";
   	 	if (!TextUtils.isEmpty(LocalInfo.getInstance().getPushAddr())) {
   	 		pushUrl = LocalInfo.getInstance().getPushAddr();
   	 	}
   	 	pushUrl += "/api/push/stop";

    	Integer result = (Integer) mRestfulUtils.postDataDirectUrl(baseInfo.getNVPairList(), pushUrl, new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException
			{
				try
				{
					JSONObject obj = new JSONObject(response);
					int status = obj.optInt("status");
					if (status != 200)
					{
	    				ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
	    						2,
	    						400030);
						LogUtil.e("OblatixAPI", "JSON解析错误");
						throw new BaseException("JSON解析错误", errorInfo);
					}
					return status;
				} catch (JSONException e) {
					ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
							2,
							400030);
					LogUtil.e("OblatixAPI", "JSON解析错误");
					throw new BaseException("JSON解析错误", errorInfo);
				}
			}
		});
    	if (result.intValue() == 200)
    	{
    		return result.intValue();
    	}
    	return -1;
   }

    /**
     * OpenAPI直接透传API
     * @param _reqStr 请求串 
     * @return 返回串;
     */
    public String transferAPI(final String _reqStr) throws BaseException
    {
    	// Posts a whole JSON request as the single reqStr field and returns the raw body with no
    	// code check; callers pass it on to parserCode or parserTransferApiCode.
    	return (String)mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "reqStr")
			private String reqStr = _reqStr;
		}, "/api/transfer", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException,
					JSONException {
				return response;
			}
		});
	}

	/**
	 * 
	 * @desc 更新设备名称
	 * @param deviceSerial
	 *            设备唯一标识
	 * @param deviceName
	 *            设备名称;
	 * @return 成功返回 true, 否则返回false;
	 */
    public boolean updateDeviceName(final String deviceSerial,
			final String deviceName) throws BaseException
	{
		// Validates the serial and rejects an empty name with 400002 before posting.
		LogUtil.i("OblatixAPI", "Enter updateDeviceName");
		
		int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
		if (TextUtils.isEmpty(deviceName)) {
			LogUtil.i("OblatixAPI",
					"updateDeviceName, invalid parameters:deviceName is null");

			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2,
					400002);
			throw new BaseException("参数错误!", errorInfo);
		}

		Boolean retObj = (Boolean)mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
			@HttpParam(name = "deviceName")
			private String devName = deviceName;
		}, "/api/device/updateDeviceName", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException,
					JSONException {
				return parseCode(response);
			}
		});
		return retObj;
	}
	
    /**
     * 
     * @desc 开始升级设备;
     * @param deviceSerial 设备序列号;
     * @return void; 
     */
    public void upgradeDevice(final String deviceSerial) throws BaseException
    {
    	// Validates the serial and starts the upgrade. The parsed Boolean is not returned;
    	// getDeviceUpgradeStatus reports the progress.
    	LogUtil.i("OblatixAPI", "Enter upgradeDevice");
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
    	mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String mDeviceSerial = deviceSerial;
		}, "/api/device/upgrade", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException,
					JSONException {
				return parseCode(response);
			}
		});
    }
    
    /**
     * 
     * @desc 开始升级设备;
     * @param deviceSerial 设备序列号;
     * @return void; 
     */
    public void upgradeDevice_stub(String deviceSerial) throws BaseException
    {
    	// Arms the simulated upgrade that getDeviceUpgradeStatus_stub reads. Without
    	// Config.ENABLE_STUB it only validates the serial and returns.
    	LogUtil.i("OblatixAPI", "Enter upgradeDevice_stub");
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		if(!Config.ENABLE_STUB)
		{
			LogUtil.i("OblatixAPI", "getDeviceUpgradeStatus_stub: Config.ENABLE_STUB not open");
			return;
		}
    
		mStartUpgrade = 1;
	}
    
	/**
     * 
     * @desc 验证安全手机短信验证码是否正确
     * @param smsCode 验证码;
     * @return true,校验成功; false,校验失败;
     */
	public boolean validateSecureSms(final String smsCode) throws BaseException
	{
		// An empty code raises 400002; otherwise parseCode decides the result.
		LogUtil.i("OblatixAPI", "Enter validateSecureSms: ");
		
		if(TextUtils.isEmpty(smsCode))
		{
			LogUtil.i("OblatixAPI", "validateSecureSms: smsCode is null");
			
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2,
					400002);
			throw new BaseException("参数错误!", errorInfo);
		}

		Boolean retObj = (Boolean) mRestfulUtils.post(new BaseInfo() {
			@HttpParam(name = "smsCode")
			private String mSmsCode = smsCode;
		}, "/api/description/secureValidate", new ApiResponse() {
			@Override
			public Object parse(String response) throws BaseException,
					JSONException {
				return parseCode(response);
			}
		});
		return retObj;
	}
	
    /**
     * 
     * @desc 验证短信验证码是否正确
     * @param type 验证码类型
     * @param userId 用户Id
     * @param phone 接收验证码的手机号码/邮箱
     * @param smsCode 用户在手机上获取到的短信验证码
     * @return true,校验成功; false,校验失败;
     */
    public boolean verifySmsCode(int type, String userId, String phone, String smsCode)
            throws BaseException {

        // Bundles the type, user id, phone and code into VerifySmsCodeInfo; null becomes false.
        VerifySmsCodeInfo verifySmsCodeInfo = new VerifySmsCodeInfo();
        verifySmsCodeInfo.setType(type);
        verifySmsCodeInfo.setUserId(userId);
        verifySmsCodeInfo.setPhone(phone);
        verifySmsCodeInfo.setSmsCode(smsCode);

        Boolean retObj = (Boolean) mRestfulUtils.postData(
                new VerifySmsCodeReq().buidParams(verifySmsCodeInfo),
                "/api/description/check", new VerifySmsCodeResp());
        if (retObj != null) {
            return retObj.booleanValue();
        }
        return false;
    }

    /**
     * 创建播放对象
     * @param param 播放地址参数
     * @return 播放对象，参数为空时返回null
     */
    public EZPlayer createPlayer(EZPlayURLParams param) {
        // Builds a player from play URL parameters that have already been parsed; null input gives
        // null.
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
        // The anonymous class fields reuse the parameter names, so the values are first copied
        // into finals with other names; otherwise an initialiser such as bizType = bizType would
        // read the field itself.
        final String deviceSerialValue = deviceSerial;
        final String platformIdValue = platformId;
        final int cameraNoValue = cameraNo;
        Object responseObj = mRestfulUtils.post(new BaseInfo() {

            @HttpParam(name = "bizType")
            private String bizType = bizTypeValue;
            @HttpParam(name = "deviceSerial")
            private String deviceSerial = deviceSerialValue;
            @HttpParam(name = "platFormId")
            private String platformId = platformIdValue;
            // cameraNoStr wins when it is non-null: (5, null) sends 5, and (5, 7) sends 7.
            @HttpParam(name = "cameraNo")
            private String cameraNo = cameraNoStr != null ? cameraNoStr : String.valueOf(cameraNoValue);
            // Field initialisers run in declaration order, so bizType is already set when version
            // calls getApiVersion. Moving version above bizType would make getVersion see null and
            // always pick 3.0. Outside the global SDK, a null bizType picks 3.0 and any other
            // value picks 1.0.
            @HttpParam(name = "version")
            private String version = this.getApiVersion();

            @Override
            public String getApiVersion() {
                if (isUsingGlobalSDK) {
                    return "4.0";
                } else{
                    return this.getVersion(this.bizType);
                }
            }

            private String getVersion(String bizType){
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
                if (parseCode(response)) {
                    JSONObject result = new JSONObject(response);
                    JSONObject resultResponse = result
                            .getJSONObject("result");
                    JSONObject optdata = resultResponse.optJSONObject("data");
                    if (optdata != null) {
                        // The device comes from data.device, with an optional belongDevice nested
                        // inside it; the camera is read only when a device was found.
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
                                if (videoQualityInfosArray != null && videoQualityInfosArray.length() > 0) {
                                    List<EZVideoQualityInfo> videoQualityInfoList = new ArrayList<EZVideoQualityInfo>();
                                    EZVideoQualityInfo qualityInfo;
                                    for (int i = 0, count = videoQualityInfosArray.length(); i < count; i++) {
                                        qualityInfo = new EZVideoQualityInfo();
                                        ReflectionUtils.convJSONToObject(videoQualityInfosArray.getJSONObject(i), qualityInfo);
                                        videoQualityInfoList.add(qualityInfo);
                                    }

                                    // The quality levels are assigned straight to the
                                    // videoQualityInfos field.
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
        if (responseObj != null) {
            DeviceInfoEx deviceInfoEx = (DeviceInfoEx) responseObj;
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
        // Stores the area id for gotoLoginPage(int). With clean set, the local session is cleared
        // at once, and logout runs on a new thread so the server call does not block the caller;
        // logout then clears locally once more. The page opens with action 0 and the area id as
        // Param. A negative flag becomes FLAG_ACTIVITY_NEW_TASK, which a start from the
        // Application context needs.
        LogUtil.i("OblatixAPI", "Enter gotoLoginPage: ");
        mAreaId = areaId;

        if (clean) {
            // 清除之前的登陆记录
            setAccessToken("");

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
        if (flag < 0) {
            flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.setFlags(flag);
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
        // Validates the serial and requires a non-null channel string. The reply keeps data at the
        // top level, so parseCodeHttp checks it, and a missing data object gives null.
        LogUtil.i("OblatixAPI", "Enter " + "searchRecordFileByAlarmId");

        int result = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (result != 0) {
            ErrorInfo info = ErrorLayer.getErrorLayer(2,
                    result);
            throw new BaseException("参数错误!", info);
        }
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
                        boolean parseCodeHttp = parseCodeHttp(reponse);
                        if (!parseCodeHttp) {
                            return null;
                        }
                        EZRecordFile file = null;
                        if (parseCodeHttp) {
                            JSONObject result = new JSONObject(
                                    reponse);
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
        // Only the channel is checked for null; the serial, biz type and platform id go out as
        // given, and the version is fixed at 1.0. An absent or empty data array gives an empty
        // list.
        LogUtil.i("OblatixAPI", "Enter " + "searchRecordFilesByTime");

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
                            JSONArray optdata = result.optJSONArray("data");
                            List<EZRecordFile> list = new ArrayList<EZRecordFile>();
                            EZRecordFile file;
                            if (optdata != null && optdata.length() > 0) {
                                for (int i = 0; i < optdata.length(); i++) {
                                    file = new EZRecordFile();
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

    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verificationCode, String routerSSID, String pwd, boolean checkWifiNetwork, APWifiConfig.APConfigCallback l) {
        // Passes everything straight to ConfigWifiSdkManager; results arrive through the callback.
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
        // Returns true once the request has been handed to ConfigWifiSdkManager.
        LogUtil.i("OblatixAPI", "Enter " + "startConfigWifi  DeviceDiscoveryListener");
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
        // The serial or URL must be non-empty, otherwise null is returned. A URL in the EZ open
        // protocol is parsed into play parameters, and any other URL goes to EZPlayer as a string.
        // A serial builds stream parameters for the channel.
        LogUtil.d("OblatixAPI", "Enter createPlayer, ");
        if (TextUtils.isEmpty(deviceSerialOrUrl)) {
            return null;
        }
        LogUtil.d("OblatixAPI", "Enter createPlayer, deviceSerialOrUrl = " + deviceSerialOrUrl
                + "  cameraNo = " + cameraNo + " isUrl = " + isUrl);
        if (isUrl) {
            if (Utils.isEZOpenProtocol(deviceSerialOrUrl)) {
                EZPlayURLParams playURLParams = Utils.getEZPlayURLParams(deviceSerialOrUrl);
                EZStreamParamHelp paramHelp = new EZStreamParamHelp(playURLParams);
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
        // Sends only the access token through the transfer pass-through; parserTransferApiCode
        // returns true or throws.
        GetSecureSmcCodeReq req = new GetSecureSmcCodeReq();
        req.params.accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
        JSONObject reqJson = ReflectionUtils.convObjectToJSON(req);
        return parserTransferApiCode(getInstance().transferAPI(reqJson.toString()));
    }

    /**
     * 获取HTTP公共参数
     *
     * @param key 参数名
     * @return 参数值，未知参数名返回null
     */
    public String getHTTPPublicParam(String key) {
        // Returns one common parameter by name, with the same values as the map version. An
        // unknown or null key gives null, and TextUtils.equals handles a null key without
        // throwing.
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
        // Never throws: every failure is stored in the returned result's BaseException. An invalid
        // serial returns at once with the layer-2 error. An empty model is sent as an empty
        // string.
        LogUtil.i("OblatixAPI", "Enter probeDeviceInfo");
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        int validateResult = mLocalValidate.localValidatDeviceSerial(deviceSerial);
        if (validateResult != 0) {
            ErrorInfo info = ErrorLayer.getErrorLayer(2, validateResult);
            result.setEZProbeDeviceInfo(null);
            result.setBaseException(new BaseException("参数错误!", info));
            return result;
        }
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
                    if (response == null) {
                        ErrorInfo info = ErrorLayer.getErrorLayer(2, 400030);
                        probeResult.setEZProbeDeviceInfo(null);
                        probeResult.setBaseException(new BaseException("IO Error", info.errorCode, info));
                        return probeResult;
                    }
                    try {
                        // result is read with optString and then parsed again. This works whether
                        // result is a nested object, since optString returns its JSON text, or a
                        // JSON string. A missing result gives an empty string, whose parsing
                        // throws and becomes the IO Error below.
                        String resultStr = new JSONObject(response).optString("result");
                        JSONObject resultObj = new JSONObject(resultStr);
                        // A missing code reads as 0 and takes the layer-1 path below with code 0.
                        int code = resultObj.optInt("code");
                        String description = resultObj.optString("description");
                        if (code == API_SUSCCEED) {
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
                        // Any other code records a layer-1 error, with the reply's description as
                        // its text when the looked-up description is empty.
                        ErrorInfo info = ErrorLayer.getErrorLayer(1, code);
                        if (TextUtils.isEmpty(info.description)) {
                            info.description = description;
                        }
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
        if (responseObj != null) {
            EZProbeDeviceInfoResult probeResult = (EZProbeDeviceInfoResult) responseObj;
            LogUtil.i("OblatixAPI", probeResult.toString());
            return probeResult;
        }
        // Null comes back only when post itself returned null.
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
        // Unlike the eight-argument getAlarmList, the serial and both times are optional and are
        // sent as empty strings when missing. Alarm type -1 and status 2 are fixed, and an empty
        // page gives an empty list rather than null. A start after the end is rejected only when
        // both times are given.
        LogUtil.i("OblatixAPI", "Enter getAlarmList: ");
        if (pageIndex < 0 || pageSize <= 0) {
            LogUtil.i("OblatixAPI", "getAlarmListBySerial, invalid parameters page");
            ErrorInfo info = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", info);
        }
        if (beginTime != null && endTime != null && beginTime.after(endTime)) {
            LogUtil.i("OblatixAPI", "getAlarmListBySerial, invalid parameters, begin after end time");
            ErrorInfo info = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException("参数错误!", info);
        }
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
            @HttpParam(name = "alarmType")
            private int mAlarmType = -1;
            @HttpParam(name = "status")
            private int mStatus = 2;
        }, "/api/alarm/getList", new ApiResponse() {
            @Override
            public Object parse(String reponse) throws BaseException, JSONException {
                if (parseCode(reponse)) {
                    JSONArray optdata = new JSONObject(reponse).getJSONObject("result").optJSONArray("data");
                    List<EZAlarmInfo> list = new ArrayList<EZAlarmInfo>();
                    if (optdata != null && optdata.length() > 0) {
                        for (int i = 0, count = optdata.length(); i < count; i++) {
                            EZAlarmInfo alarmInfo = new EZAlarmInfo();
                            ReflectionUtils.convJSONToObject(optdata.getJSONObject(i), alarmInfo);
                            list.add(alarmInfo);
                        }
                    }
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
        // Throws any Throwable without declaring it: the cast to T is erased to Throwable at run
        // time, so the compiler accepts checked exceptions. The RuntimeException return type lets
        // a caller write throw rethrowUnchecked(e), so the compiler sees that branch end.
        throw (T) thrown;
    }

    /**
     * 网络切换监听器
     */
    class EZNetworkChangeListener extends BroadcastReceiver {

        /**
         * Handles broadcasts on the main thread; of the three registered actions, only
         * connectivity changes are acted on.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                ConnectivityManager cManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                LogUtil.i("OblatixAPI", "CONNECTIVITY_ACTION");

                // Pre-connections are dropped on every connectivity change before the new state is
                // read, so connections made over the previous network are not reused.
                DeviceManager.getInstance().clearPreConnect();
                NetworkInfo info = cManager.getActiveNetworkInfo();
                if (info != null) {
                    // When connected, isNetConnect is set and pre-connection restarts; the Wi-Fi
                    // or mobile type is only logged. No active network, or a disconnected one,
                    // sets isNetConnect to false and leaves pre-connection stopped.
                    if (info.isConnected()) {
                        isNetConnect = true;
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
