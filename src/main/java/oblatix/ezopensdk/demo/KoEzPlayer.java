/*
 * Opens camera screens from an Application context through EZOpenSDK. EzPlayerWifiSetting
 * initializes the library, sets the access token and opens the capture screen. EzPlayerInit does
 * the same setup, then runs a background task that fetches the device list, finds the device with
 * the given serial, picks a camera by index and starts the live-play activity with both objects as
 * extras. The task reads the static mApplication, so EzPlayerInit assigns it before starting the
 * task.
 */
package oblatix.ezopensdk.demo;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import com.videogo.EzvizApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import oblatix.ezopensdk.R;

import java.util.List;

public class KoEzPlayer {

	/**
	 * Set only by EzPlayerInit; the task uses it for the network check, the launch intent and the
	 * toast.
	 */
	static Application mApplication;

	public KoEzPlayer() {
	}

	public static void EzPlayerWifiSetting(Application aApplication,
			final String aAppKey, final String aAccessToken) {
		initSDK(aApplication, aAppKey);

		EzvizApplication.getOpenSDK().setAccessToken(aAccessToken);
		Intent intent = new Intent(aApplication, CaptureActivity.class);
		// Started from an Application context, so it needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		aApplication.startActivity(intent);
	}

	public static void EzPlayerInit(Application aApplication,
			final String aAppKey, final String aAccessToken,
			final String DeviceSerial, final int camera_index) {

		mApplication = aApplication;
		initSDK(aApplication, aAppKey);

		EzvizApplication.getOpenSDK().setAccessToken(aAccessToken);
		// execute() runs doInBackground off the main thread and onPostExecute back on it, so the
		// player opens after this method has returned.
		new GetCamersInfoListTask(DeviceSerial, camera_index).execute();
	}

	private static void initSDK(Application aApplication,
			final String AppKey) {
		EZOpenSDK.enableP2P(true);
		EZOpenSDK.initLib(aApplication, AppKey );
	}

	private static class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {

		private int mErrorCode = 0;
		private String mDeviceSerial = "";
		private int mCamera_index = 0;

		public GetCamersInfoListTask(final String DeviceSerial,
				final int camera_index) {
			mDeviceSerial = DeviceSerial;
			mCamera_index = camera_index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<EZDeviceInfo> doInBackground(Void... params) {
			List<EZDeviceInfo> result = null;
			if (ConnectionDetector.isNetworkAvailable(mApplication)) {
				try {
					// Asks for page 0 with a page size of 100, so a device outside that first page
					// is never matched.
					result = EzvizApplication.getOpenSDK().getDeviceList(0, 100);
				} catch (BaseException e) {
					ErrorInfo errorInfo = e.getObject();
					// Kept for onPostExecute, which reports it only when no player was started.
					mErrorCode = errorInfo.errorCode;
					LogUtil.debugLog("获取设备", errorInfo.toString());
				}
			} else {
				// no network available
				mErrorCode = 120006;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<EZDeviceInfo> result) {
			super.onPostExecute(result);
			boolean isDone = false;
			if (result != null) {
				for (EZDeviceInfo tInfo : result) {
					if (tInfo.getDeviceSerial().equals(mDeviceSerial)) {

						// A non-null list means the fetch succeeded and mErrorCode is still 0, so
						// breaking here shows no toast.
						if (tInfo.getCameraNum() <= 0
								|| tInfo.getCameraInfoList() == null
								|| tInfo.getCameraInfoList().size() <= 0) {
							LogUtil.d("获取设备",
									"cameralist is null or cameralist size is 0");
							break;
						}

						if (tInfo.getCameraInfoList() != null) {
							isDone = true;

							LogUtil.d("获取设备", "cameralist have one camera");

							// A null camera for the index returns before the error check, so the
							// user sees no message.
							EZCameraInfo cameraInfo = EZUtils
									.getCameraInfoFromDevice(tInfo,
											mCamera_index);
							if (cameraInfo == null) {
								return;
							}

							Intent intent = new Intent(mApplication,
									EZRealPlayActivity.class);
							intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",
									cameraInfo);
							intent.putExtra("com.videogo.EXTRA_DEVICE_INFO",
									tInfo);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mApplication.startActivity(intent);
						}
						break;
					}
				}

			}

			// Only a failed fetch (null list) leaves mErrorCode nonzero; a serial missing from a
			// successful list produces no message.
			if (!isDone) {
				if (mErrorCode != 0) {
					onError(mErrorCode);
				}

			}
		}

		protected void onError(int errorCode) {
			// these two codes get no toast
			switch (errorCode) {
			case 110002:
			case 110003:
				break;
			default:
				// Every other code, including 120006 for no network, shows get_camera_list_fail
				// with the code passed along.
				Utils.showToast(mApplication, R.string.get_camera_list_fail,
						errorCode);
				break;
			}
		}
	}
}
