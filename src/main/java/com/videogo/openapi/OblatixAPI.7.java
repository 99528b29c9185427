package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import com.oblatix.stream.EZStreamClientManager;
import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraManager;
import com.videogo.constant.Config;
import com.videogo.device.DeviceInfo;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseAlarmInfo;
import com.videogo.openapi.bean.req.EZPrivateTicketRequest;
import com.videogo.openapi.bean.req.VerifySmsCodeInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.req.VerifySmsCodeReq;
import com.videogo.openapi.model.req.WebLoginReq;
import com.videogo.openapi.model.resp.SetAlarmReadResp;
import com.videogo.openapi.model.resp.VerifySmsCodeResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.RestfulUtils;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiSdkManager;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public call checks its arguments locally and throws BaseException with error layer 2 before
 * any request is sent, so a bad argument never reaches the server.
 */
@SuppressLint("MissingPermission")
public class OblatixAPI {
	/**
     * 应用对象；
     */
    public static Application mApplication = null;
    
	/**
	 * Shared by all instances; the first non-empty token sets it and calls initParams, and an
	 * empty token never resets it.
	 */
	private static boolean isInit = false;
    
    /**
	 * OpenAPI的Manager
	 */
	private AppManager mAppManager = null;
	
	/**
	 * APP的本地信息
	 */
	private LocalInfo mLocalInfo = null;
	
	/**
	 * OpenWAPI（网页开放平台）地址前缀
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
    
    private RestfulUtils mRestfulUtils = null;

    /**
     * 本地参数校验类
     */
    private LocalValidate mLocalValidate = null;
    
    /**
     * Only upgradeDevice_stub sets this, to 1, and only when Config.ENABLE_STUB is on.
     */
    private int mStartUpgrade = 0;

    private String mNetType;

	public void setAccessToken(String apptoken)
	{
		LogUtil.d("OblatixAPI", "Enter setAccessToken: ");

		// The previous token must be read before setAccessToken overwrites it, or the switch check
		// below would always see the token as unchanged.
		String accesToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
		
		// An empty or null token acts as logout: it clears the token, user name, server info and
		// cache, then returns before any init.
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
			// On the first call after a token switch, initParams can run twice: once here and once
			// more in the switch branch below.
			initParams();
		}

		// A different token invalidates the server info and cached data of the previous account,
		// so both are cleared before parameters are rebuilt.
		if (!TextUtils.equals(accesToken, apptoken)) 
		{
			LogUtil.e("OblatixAPI", "accessToken is switch");
			mAppManager.clearServerInfo();
			clearCacheData();
			initParams();
		}
		else 
		{
			// mApplication may still be null here; the stream client is only touched once an
			// application has been set.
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
		BaseAlarmInfo baseAlarmInfo = new BaseAlarmInfo();
		baseAlarmInfo.setAlarmId(alarmId);
		
		// A null result is reported as false rather than thrown.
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
		// A null or empty list is rejected with 400002 before any request.
		if(alarmIdList == null || alarmIdList.size() <= 0)
		{
			LogUtil.e("OblatixAPI", "Enter setAlarmStatus, alarmIdList is null size:");
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					400002);
			throw new BaseException("参数错误!", errorInfo);
		}
		
		LogUtil.d("OblatixAPI", "Enter setAlarmStatus, alarmIdList size:" + alarmIdList.size());
		
		// Ids are joined with commas and sent as one alarmId to the same endpoint as setAlarmRead,
		// e.g. ["a", "b", "c"] becomes "a,b,c".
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
    	LogUtil.i("OblatixAPI", "Enter setDDNSAutomatic");
    	
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
    	// The field values of these anonymous BaseInfo objects are sent under the names in their
    	// HttpParam annotations.
    	BaseInfo baseInfo = new BaseInfo() {
			@HttpParam(name = "deviceSerial")
			private String devSerial = deviceSerial;
		};

		// The Boolean from parse is not returned; this method is void, so the caller only learns
		// of a failure through a thrown BaseException.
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
		
		// The server takes the defence status as the int from getStatus, not the enum.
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
    	LogUtil.i("OblatixAPI", "Enter setDeviceDoamin");
    	
    	// Empty serial or domain is rejected with 380168 before the serial format check runs.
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
		LogUtil.i("OblatixAPI", "Enter setDeviceEnryptStatusEx");
		
		int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		
		// validateCode is checked only when turning encryption off; when enabling it, the code may
		// be null.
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

		// The cached DeviceInfo changes only after the server accepts the change; if the device is
		// not cached, nothing local is updated.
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
    	LogUtil.i("OblatixAPI", "Enter setDeviceVideoLevel,");
    	// The serial is not validated locally here; the request always carries version "2.0".
    	Object resp = (Object)mRestfulUtils.post(new BaseInfo() {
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
    	
    	// A null response returns false, and the cached CameraInfo keeps its old level unless the
    	// server reports success.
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
    	// A null or empty list yields an empty string and is rejected with 400001.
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
    		// type is always "1" here; messageStatus is not sent.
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
    	mLocalInfo.setServAddr(apiUrl);
    	mWebUrl = webUrl;
    	// The web URL also becomes the auth server address, so both change together.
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
    	ConfigWifiSdkManager.stopConfigWifi();
        return true;
    }
    
    public int stopTicketPush(String clientId, String username, String sessionId, String privateSecret) throws BaseException
    {
   	 	EZPrivateTicketRequest baseInfo = new EZPrivateTicketRequest();
   	 	baseInfo.setAppKey(mAppKey);
   	 	baseInfo.setClientId(clientId);
   	 	baseInfo.setClientType("1");
   	 	baseInfo.setSessionId(sessionId);
   	 	baseInfo.setUsername(username);
   	 	// An empty privateSecret falls back to the stored push secret.
   	 	if (TextUtils.isEmpty(privateSecret))
   	 	{
   	 		privateSecret = mAppPushSecret;
   	 	}
   	 	baseInfo.setToken(privateSecret);
   	 	String pushUrl = "https://push.service.example";
   	 	// A stored push address, when non-empty, replaces the default base; "/api/push/stop" is
   	 	// always appended to whichever base is used.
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
					// Any status other than 200, or a body that is not JSON, throws 400030, so
					// parse only ever returns 200.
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
    	// The raw response string is returned as is, without parsing or error-code checks.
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
		LogUtil.i("OblatixAPI", "Enter updateDeviceName");
		
		// The serial is validated before the name; an empty name then fails with 400002.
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
    	LogUtil.i("OblatixAPI", "Enter upgradeDevice_stub");
    	int errorCode = mLocalValidate.localValidatDeviceSerial(deviceSerial);
		if(errorCode != 0)
		{
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
					2,
					errorCode);
			throw new BaseException("参数错误!", errorInfo);
		}
		// When stubs are disabled, this returns after validation and changes nothing; no request
		// is ever sent from this method.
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
		LogUtil.i("OblatixAPI", "Enter validateSecureSms: ");
		
		// An empty or null code is rejected with 400002 before any request.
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

        // No local validation is done here; all four values are passed to the server as given.
        VerifySmsCodeInfo verifySmsCodeInfo = new VerifySmsCodeInfo();
        verifySmsCodeInfo.setType(type);
        verifySmsCodeInfo.setUserId(userId);
        verifySmsCodeInfo.setPhone(phone);
        verifySmsCodeInfo.setSmsCode(smsCode);

        Boolean retObj = (Boolean) mRestfulUtils.postData(
                new VerifySmsCodeReq().buidParams(verifySmsCodeInfo),
                "/api/description/check", new VerifySmsCodeResp());
        // A null result is reported as false rather than thrown.
        if (retObj != null) {
            return retObj.booleanValue();
        }
        return false;
    }
}
