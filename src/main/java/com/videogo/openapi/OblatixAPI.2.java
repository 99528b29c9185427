package com.videogo.openapi;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.main.EZPTZController;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeleteDeviceBySerialReq;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.bean.req.GetAlarmListReq;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsInfo;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsReq;
import com.videogo.openapi.model.EZAlarmDeleteMultipleAlarmsResp;
import com.videogo.openapi.model.req.CheckFeatureCodeReq;
import com.videogo.openapi.model.req.DeleteDeviceReq;
import com.videogo.openapi.model.resp.CheckFeatureCodeResp;
import com.videogo.openapi.model.resp.DeleteDeviceResp;
import com.videogo.stream.EZCloudStreamDownload;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;
import com.videogo.util.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("MissingPermission")
public class OblatixAPI {
	private String mAppKey = "";

	private LocalInfo mLocalInfo = null;

	private RestfulUtils mRestfulUtils = null;

	private EZPTZController mEZPTZController = null;

	private List<String> mTokenList = null;

	private LocalValidate mLocalValidate = null;

	private long mBatchTokensTime = 0;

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
		DeviceManager.getInstance().clearDevice();
		CameraManager.getInstance().clearCamera();
	}

	/**
	* @Title: clearVtduTokens
	* @Description: [clear the cached VTDU tokens]
	 */
	public void clearVtduTokens() {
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
	    return createPlayer(deviceSerial, cameraNo, false);
	}

	public EZPlayer createPlayerWithDeviceSerial(String deviceSerial, int channelNo, int streamType) {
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
		return createPlayer(rtspUrl, 0, true);
	}

	/**@Title: createPlayerWithUserId
	 * @Description:devices through  UserID Code stream playback
	 */
	public EZPlayer createPlayerWithUserId(int userId, int channelNo, int type) {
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
		LogUtil.i("OblatixAPI",
				"Enter decryptData verifyCode = " + (TextUtils.isEmpty(pass) ? "NULL" : "***"));
		if (data == null || data.length <= 48) {
			return null;
		}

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

				byte[] keyBytes = Arrays.copyOf(pass.getBytes(), 16);
				SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				byte[] ivBytes = new byte[] {0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0,0,0,0,0,0,0, 0,};
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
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
			LogUtil.e("OblatixAPI", "Enter deleteAlarm: alarmIdList is null or size is 0");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}
		LogUtil.d("OblatixAPI", "Enter deleteAlarm,  alarmIdList size : " + alarmIdList.size());

		EZAlarmDeleteMultipleAlarmsInfo alarmInfo = new EZAlarmDeleteMultipleAlarmsInfo();
		StringBuilder alarmIds = new StringBuilder();
		int alarmListSize = alarmIdList.size();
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

		return true;
	}
	
	/**
	* @Title: deleteDevice
	* @Description delete device
	* @param deviceId
	 */
	public boolean deleteDevice(String deviceId) throws BaseException {
		BaseDeviceInfo deviceInfo = new BaseDeviceInfo();
		deviceInfo.setDeviceId(deviceId);

		Boolean result = (Boolean) mRestfulUtils.postData(new DeleteDeviceReq().buidParams(deviceInfo), "/api/device/delete", new DeleteDeviceResp());

		if (result != null) {
			return result;
		}

		return false;
	}

	public boolean deleteDeviceBySerial(final String deviceSerial) throws BaseException {
		EZDeleteDeviceBySerialReq deleteDeviceBySerialReq = new EZDeleteDeviceBySerialReq();
		deleteDeviceBySerialReq.params.deviceSerial = deviceSerial;
		deleteDeviceBySerialReq.params.accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
		deleteDeviceBySerialReq.params.featureCode = mLocalInfo.getHardwareCode();

		String response = transferAPI(ReflectionUtils.convObjectToJSON(deleteDeviceBySerialReq).toString());
		boolean isErrorCodeOK = false;
		try {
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
			LogUtil.e("OblatixAPI", "getAlarmListBySerial, invalid parameters page ;pageStart= " + pageStart + " pageSize = " + pageSize);
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		if(startTime == null || endTime == null || startTime.after(endTime)){
			LogUtil.i("OblatixAPI", "getAlarmListBySerial, invalid parameters, begin and end time");
			ErrorInfo error = ErrorLayer.getErrorLayer(2, 400002);
			throw new BaseException("\u53c2\u6570\u9519\u8bef!", error);
		}

		GetAlarmListReq getAlarmListReq = new GetAlarmListReq();
		getAlarmListReq.setDeviceSerial(deviceSerial);
		getAlarmListReq.setCameraNo(cameraNo);
		getAlarmListReq.setStartTime(Utils.calendar2String(startTime));
		getAlarmListReq.setEndTime(Utils.calendar2String(endTime));
		getAlarmListReq.setStatus(status.getAlarmStatus());
		getAlarmListReq.setPageStart(pageStart);
		getAlarmListReq.setPageSize(pageSize);
		getAlarmListReq.setAlarmType(alarmType.getTypeId());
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

}
