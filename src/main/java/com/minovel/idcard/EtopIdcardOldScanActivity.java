/*
 * Runs a portrait camera screen that feeds live preview frames to the SIDCardAPI recognizer and
 * returns its results to the caller. onCreate lays out the guide overlays from the screen size,
 * initializes the kernel and sets the recognition type. surfaceCreated opens the camera, and
 * startPreview picks a preview size, resizes the layout when the aspect ratios differ, and starts
 * the frame callback. The shared isRecog flag lets only one frame be recognized at a time. On
 * success the results and image paths go back through setResult and the activity finishes.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.idcard.utils.CameraManager;
import com.minovel.idcard.utils.DensityUtil;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.FullHeightUtils;
import com.minovel.idcard.utils.IdcardConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EtopIdcardOldScanActivity extends Activity implements SurfaceHolder.Callback, OnClickListener, PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean isFlashOn = false;
    private EtopCameraRectView mRectView;
    private RelativeLayout mRootLayout;
	private SurfaceView mSurfaceView;
	private ImageButton mIbBack;
	private TextView mTvHead;
	private TextView mTvTishi;
	private ImageView mIbFlashLight;
	private ImageView mIvScanLine;
	private ImageView mIvGuohui;
	private ImageView mIvRenxiang;
	private RelativeLayout mRlBottom;
	private RadioGroup mRadioGroup;
	private RadioButton mRbHeadPage;
	private RadioButton mRbNepage;
	
	private int screenHeight;
	private int screenWidth;
	private int heightDpi;
	
	public int preWidth = 0;
	public int preHeight = 0;
	/**
	 * Gate for recognition: true lets the next preview frame be submitted.
	 */
	private boolean isRecog = true;
	private int recogType;
	private int recogCount = 0;

	private int buffl = 256;
	private char[] recogval;

	private SIDCardAPI idcardApi;
	private ProcessWithThreadPool processFrameThreadPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etop_activity_idcard_old_scan);

		mRootLayout = findViewById(R.id.aios_root_layout);
		mRectView = findViewById(R.id.aios_srv_view);
		mSurfaceView = findViewById(R.id.aios_surface_view);
		mIbBack = findViewById(R.id.aios_ib_back);
		mTvHead = findViewById(R.id.aios_tv_head);
		mTvTishi = findViewById(R.id.aios_tv_tishi);
		mIbFlashLight = findViewById(R.id.aios_ib_flashlight);
		mIvScanLine = findViewById(R.id.aios_iv_scanline);
		mIvGuohui = findViewById(R.id.aios_iv_guohui);
		mIvRenxiang = findViewById(R.id.aios_iv_renxiang);
		mRlBottom = findViewById(R.id.aios_relative);
		mRadioGroup = findViewById(R.id.aios_radiogroup);
		mRbHeadPage = findViewById(R.id.aios_rb_headpage);
		mRbNepage = findViewById(R.id.aios_rb_nepage);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// Card frame geometry: the frame starts mar below the top and is hei tall, with hei =
		// screenWidth*0.8/0.68. On a 1080x1920 screen, mar=230 and hei=1270, so the bottom panel's
		// topMargin becomes 1500.
		double wr = 0.8;
		double hr = 0.68;
		int mar = (int) (screenHeight * 0.12);
		int hei = (int) (screenWidth * wr / hr);
		LayoutParams layoutParams = (LayoutParams) mRlBottom.getLayoutParams();
		layoutParams.topMargin = mar + hei;
		mRlBottom.setLayoutParams(layoutParams);

		// Both guide images are sized and placed as fractions of the frame width (screenWidth*wr)
		// and turned 90 degrees.
		int ghT = (int) (screenWidth * wr * 0.1);
		int ghR = (int) (screenWidth * wr * 0.12);
		LayoutParams ghLP = (LayoutParams) mIvGuohui.getLayoutParams();
		ghLP.height = (int) (screenWidth * wr * 0.3);
		ghLP.width = (int) (screenWidth * wr * 0.28);
		ghLP.topMargin = mar + ghT;
		ghLP.rightMargin = (int) (screenWidth * 0.1) + ghR;
		mIvGuohui.setLayoutParams(ghLP);
		mIvGuohui.setRotation(90);

		int rxT = (int) (hei * 0.56);
		int rxL = (int) (screenWidth * 0.33);
		LayoutParams rxLP = (LayoutParams) mIvRenxiang.getLayoutParams();
		rxLP.topMargin = mar + rxT;
		rxLP.leftMargin = rxL;
		rxLP.height = (int) (screenWidth * wr * 0.55);
		rxLP.width = (int) (screenWidth * wr * 0.52);
		mIvRenxiang.setLayoutParams(rxLP);
		mIvRenxiang.setRotation(90);

		
		// Only 1 and 2 are handled below; any other value leaves the radio group and the guide
		// images as the layout sets them.
		recogType = getIntent().getIntExtra("recogType", 1);

		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this); // 为SurfaceView的句柄添加一个回调函数

		// 图片文件保存路径
		File filePath = new File(IdcardConfig.saveImagePath);
		if (!filePath.exists() || !filePath.isDirectory()) {
			filePath.mkdirs();
		}
		// 激活OCR
		idcardApi = SIDCardAPI.getIdcardInstance();
		// The recognition type is set only when this returns 0; any other code is shown in
		// mTvTishi instead.
		int ActiveCode = idcardApi.initIdcardKernal(this);
		if (ActiveCode == 0) { // 激活成功
			idcardApi.SIDCardSetRecogType(recogType); // 设置识别类型（默认人像面）
		} else { // 激活失败
			mTvTishi.setText("OCR激活失败，ErrorCode:" + ActiveCode
					+ "\r\n请参考开发文档激活失败部分");
			mTvTishi.setVisibility(View.VISIBLE);
		}

		// 设置主界面点击事件
		mIbBack.setOnClickListener(this);
		mIbFlashLight.setOnClickListener(this);
		
		if (recogType == 1) {
			mRadioGroup.check(R.id.aios_rb_headpage);
			mIvGuohui.setVisibility(View.INVISIBLE);
			mIvRenxiang.setVisibility(View.VISIBLE);
		} else if (recogType == 2) {
			mRadioGroup.check(R.id.aios_rb_nepage);
			mIvGuohui.setVisibility(View.VISIBLE);
			mIvRenxiang.setVisibility(View.INVISIBLE);
		}
		// The recognizer's type changes at once, so the next submitted frame uses the new side.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.aios_rb_headpage) {
					idcardApi.SIDCardSetRecogType(1);
					mIvGuohui.setVisibility(View.INVISIBLE);
					mIvRenxiang.setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.aios_rb_nepage) {
					idcardApi.SIDCardSetRecogType(2);
					mIvGuohui.setVisibility(View.VISIBLE);
					mIvRenxiang.setVisibility(View.INVISIBLE);
				}
			}
		});
		this.initAnimation(mar, hei);
	}

	/**
	 * The scan line is 30dp shorter than the frame and sits 15dp below its top. It slides from
	 * +39% to -39% of screenWidth in 2 s, then reverses, without end.
	 */
	private void initAnimation(int mar,int hei){
		// 设置扫描线位置
		LayoutParams layoutParams = (LayoutParams) mIvScanLine.getLayoutParams();
		layoutParams.topMargin = mar + DensityUtil.dip2px(this, 15);
		layoutParams.height = hei - DensityUtil.dip2px(this, 30);
		mIvScanLine.setLayoutParams(layoutParams);
		int startX = (int) (screenWidth * 0.39);
		int stopX = -(int) (screenWidth * 0.39);
		TranslateAnimation translateAnimation = new TranslateAnimation(startX,stopX, 0, 0);
		translateAnimation.setDuration(2000); // 设置动画时间
		translateAnimation.setRepeatMode(Animation.REVERSE);
		translateAnimation.setRepeatCount(Animation.INFINITE); // 设置重复次数
		mIvScanLine.startAnimation(translateAnimation);
		mIvScanLine.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		int mId = view.getId();
		if(mId == R.id.aios_ib_back){
			finish();
		}else if(mId == R.id.aios_ib_flashlight){
			// isFlashOn flips only when the torch change was applied, so the icon follows the
			// camera's flash state.
			boolean isSupport = this.alterFlash(!isFlashOn);
			if(isSupport){
				isFlashOn = !isFlashOn;
				mIbFlashLight.setImageResource(isFlashOn ? R.mipmap.etop_flash_light_on
						: R.mipmap.etop_flash_light);
			}else{
				Toast.makeText(this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
			}
        }
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try { // 获得camera对象
			// On failure the method returns with mCamera null, so alterFlash and releaseCamera
			// skip the camera.
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			// 配置camera的属性
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			// 如果无法打开相机或相机被占用打开失败的时候，释放该相机对象
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			return;
		}
		// 相机打开成功后开始预览
		if (mCamera != null) {
			startPreview();
		}
	}

	public void startPreview() {
		try {
			// 告诉camera将单次预览的图像显示到哪个SurfaceView上
			mCamera.setPreviewDisplay(mHolder);
			Camera.Parameters parameters = mCamera.getParameters();
			List<Size> preList = parameters.getSupportedPreviewSizes();
			// 实时获取屏幕高度，包含虚拟按键(异形屏适配)
			heightDpi = FullHeightUtils.getHeightDpi(this);
            
			CameraManager cameraManager = new CameraManager();
			Size pSize = cameraManager.getAdapterPreviewSize(preList,screenWidth, heightDpi);
			if (pSize != null) {
				preWidth = pSize.width;
				preHeight = pSize.height;
				// Compares the preview aspect, rotated to portrait, with the screen's. If they
				// differ by more than 0.01, the root layout is shrunk on one axis to match.
				// Example: a 1920x1080 preview gives scale1=0.5625 and a 1080x2340 screen gives
				// scale2≈0.4615, so the height becomes 1080/0.5625=1920.
				double scale1 = (double) preHeight / preWidth;
				double scale2 = (double) screenWidth / heightDpi;
				if (Math.abs(scale1 - scale2) > 0.01) {
					if (scale1 > scale2) {
						ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
						int ih = (int) (screenWidth / scale1);
						layoutParams.height = ih;
						mRootLayout.setLayoutParams(layoutParams);
						// The stored screen size is overwritten so that the layout math below uses
						// the shrunk dimensions.
						screenHeight = ih;
					} else {
						ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
						int iw = (int) (heightDpi * scale1);
						layoutParams.width = iw;
						mRootLayout.setLayoutParams(layoutParams);
						screenWidth = iw;
					}
					// Repeats the onCreate overlay layout with the adjusted size; initAnimation
					// places the scan line again.
					double wr = 0.8;
					double hr = 0.68;
					int mar = (int) (screenHeight * 0.12);
					int hei = (int) (screenWidth * wr / hr);

					int ghT = (int) (screenWidth * wr * 0.1);
					int ghR = (int) (screenWidth * wr * 0.12);
					LayoutParams ghLP = (LayoutParams) mIvGuohui.getLayoutParams();
					ghLP.height = (int) (screenWidth * wr * 0.3);
					ghLP.width = (int) (screenWidth * wr * 0.28);
					ghLP.topMargin = mar + ghT;
					ghLP.rightMargin = (int) (screenWidth * 0.1) + ghR;
					mIvGuohui.setLayoutParams(ghLP);
					mIvGuohui.setRotation(90);

					int rxT = (int) (hei * 0.56);
					int rxL = (int) (screenWidth * 0.33);
					LayoutParams rxLP = (LayoutParams) mIvRenxiang.getLayoutParams();
					rxLP.topMargin = mar + rxT;
					rxLP.leftMargin = rxL;
					rxLP.height = (int) (screenWidth * wr * 0.55);
					rxLP.width = (int) (screenWidth * wr * 0.52);
					mIvRenxiang.setLayoutParams(rxLP);
					mIvRenxiang.setRotation(90);
					
					LayoutParams layoutParams = (LayoutParams) mRlBottom.getLayoutParams();
					layoutParams.topMargin = mar + hei;
					mRlBottom.setLayoutParams(layoutParams);
					
					this.initAnimation(mar,hei);
				}
			}
			// 参数设置：图像帧数据格式、分辨率大小
			parameters.setPictureFormat(ImageFormat.JPEG);
			// When pSize is null, the preWidth and preHeight held before are used, which are zero
			// at first.
			parameters.setPreviewSize(preWidth, preHeight);
			// 设置聚焦模式
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous picture focus is chosen over continuous video; if neither is supported,
			// the camera's default focus mode is kept.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			// 设置摄像头显示为竖屏
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Display orientation rotates only the shown preview; the frame bytes passed to
				// onPreviewFrame keep the sensor layout.
				mCamera.setDisplayOrientation(90);
			} else {
				mCamera.setDisplayOrientation(0);
			}
			// 设置预览回调函数
			mCamera.setPreviewCallback(this);
			// 将参数更新到camera
			mCamera.setParameters(parameters);
			// 开始预览
			mCamera.startPreview();
			

			// 新开启线程去识别前提是相机的分辨率已经设置好
			processFrameThreadPool = new ProcessWithThreadPool();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// SurfaceView的大小发生变化时
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w,int h) {
	}

	// SurfaceView销毁的时候调用
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		releaseCamera();
	}

	// 预览的数据传来调用
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 识别
		processFrameThreadPool.post(data);
	}

	/**
	 * Recognition runs on one worker thread. The queue is unbounded, but post clears isRecog
	 * before each submit, so at most one frame is queued or running; other frames are dropped.
	 */
	private class ProcessWithThreadPool{
		//1个核心线程，1个线程池最大线程数量，非核心等待的超时时间1秒，1个等待队列
		private ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 1,
				1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

		 public ProcessWithThreadPool() {}
		 
		// 提交一帧数据进行识别
		public synchronized void post(final byte[] frameData) {
			// Frames that arrive while a recognition is pending are skipped. The worker sets
			// isRecog again only when the recognizer returns a non-zero code.
			if (isRecog && idcardApi != null) {
				isRecog = false;
				mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						int recogCode = processFrame(frameData);
						if (recogCode != 0) {
							isRecog = true;
						}
					}
				});
			}
		}
			
		// 关闭线程池
		public void setShutdown() {
			if (mThreadPool != null && !mThreadPool.isShutdown()) {
				mThreadPool.shutdown();
				try {
					mThreadPool.awaitTermination(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		private int processFrame(byte[] data) {
			recogval = new char[buffl];
			// 开始调用识别函数
			int nRet = idcardApi.SIDCardRecognizeNV21(data, preWidth,preHeight, recogval, buffl);
			recogCount ++;
			Log.e("processFrame", "识别次数：" + recogCount);
			if (nRet == 0) { // 识别成功
				isRecog = false;
				// 成功提示
				Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				vibrator.vibrate(50);

				ArrayList<String> listResult = new ArrayList<String>();
				listResult.clear();
				// Type 1 gives six strings from indices 0 to 5; any other type gives two, from
				// indices 6 and 7.
				if (idcardApi.SIDCardGetRecogType() == 1) { // 人像面识别
					for (int i = 0; i < 6; i++) {
						listResult.add(idcardApi.SIDCardGetResult(i));
					}
				} else { // 国徽面识别
					listResult.add(idcardApi.SIDCardGetResult(6));
					listResult.add(idcardApi.SIDCardGetResult(7));
				}

				// 存储身份证照片和头像照片
				String cropImagePath = ""; // 输出裁剪身份证照片路径
				String headImagePath = ""; // 输出人像照片路径
				File filePath = new File(IdcardConfig.saveImagePath);
				// Images are saved only if the folder created in onCreate exists; otherwise both
				// path extras stay empty strings.
				if (filePath.exists() && filePath.isDirectory()) {
					cropImagePath = IdcardConfig.saveImagePath+ EtopStreamUtil.pictureName("Idcard");
					idcardApi.SIDCardSaveCardImage(cropImagePath);
					headImagePath = IdcardConfig.saveImagePath+ EtopStreamUtil.pictureName("Head");
					idcardApi.SIDCardSaveHeadImage(headImagePath);
				}
				// 回调Activity 返回数据
				Intent intent = new Intent();
				intent.putStringArrayListExtra("listResult", listResult);
				intent.putExtra("recogCode", 0);
				intent.putExtra("cropImagePath", cropImagePath);
				intent.putExtra("headImagePath", headImagePath);
				// setResult and finish run on the worker thread. isRecog stays false, so no
				// further frame is submitted.
				setResult(RESULT_OK, intent);
				finish();
				return 0;
			}else {
				// 识别未成功
				return nRet;
			}
		}
	}

	// 释放相机资源
	private void releaseCamera() {
		// Does nothing once the camera is released, because mCamera is nulled; both
		// surfaceDestroyed and onDestroy call it.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null); // ！！这个必须在前，不然退出出错
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 闪光灯开关
	 * 
	 * @param isFlash
	 */
	public boolean alterFlash(boolean isFlash) {
		if (mCamera == null) {
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Returns false without changing the camera if the device reports no flash. Torch mode
		// keeps the light on continuously.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			parameters.setFlashMode(isFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			// 将参数更新到camera
			mCamera.setParameters(parameters);
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (processFrameThreadPool != null) {
			// Waits up to 2 s for a submitted recognition to end before the kernel is released.
			processFrameThreadPool.setShutdown();
		}
		idcardApi.releaseKernal();
		// Does nothing if surfaceDestroyed has already released the camera.
		releaseCamera();
		super.onDestroy();
	}
}
