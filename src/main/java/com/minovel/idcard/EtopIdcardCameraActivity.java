/*
 * Runs a portrait camera screen that captures an ID card photo, or takes one from the gallery,
 * passes the image file to the SIDCardAPI recognition engine, and returns the recognised fields to
 * the caller as an activity result. onCreate lays out the view finder from the display metrics,
 * onStart initialises the engine, and surfaceCreated opens the camera and calls initCamera.
 * initCamera may shrink the root layout to the preview aspect ratio and then repeats the same
 * layout math. The shutter path and the gallery path both run recognition on a worker thread, fill
 * the shared listResult, then post back to the UI thread to set the result and finish. recogType,
 * from the intent extra or the radio buttons, decides whether front-side or back-side fields are
 * read.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.idcard.utils.CameraManager;
import com.minovel.idcard.utils.DensityUtil;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.FullHeightUtils;
import com.minovel.idcard.utils.IdcardConfig;
import com.minovel.idcard.utils.PhotoFromPhotoAlbum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the camera is opened and released along with the preview
 * surface, and OnClickListener so a single onClick dispatches every button tap by view id.
 */
public class EtopIdcardCameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    // camera param
    private Camera mCamera;
    private SurfaceHolder surfaceHolder;
    /**
     * Singleton fetched in onStart. It must be set before initCamera or any recognition call uses
     * it, and its kernel is released in onDestroy.
     */
    private SIDCardAPI idcardApi;// 身份证识别引擎
    private CameraManager cameraManager;
    private boolean isOpenFlash = false;// 是否打开闪关灯
    /**
     * Kept only so a non-zero code can be shown in the hint text.
     */
    private int initCode;
    /**
     * Starts as the display width from onCreate. initCamera overwrites this or screenHeight when
     * it resizes the root layout, so the repeated layout math uses the resized value.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Shown on the UI thread just before a worker thread starts recognition, and dismissed in the
     * runOnUiThread block that the worker posts at the end.
     */
    private ProgressDialog progressDialog;// 加载进度条
    // 识别结果，listResult.size等于6是正面识别,listResult.size等于2是反面识别
    private ArrayList<String> listResult = new ArrayList<>();


    // view param
    private SurfaceView mSurfaceview;
    private ImageButton mTitleIbBack;
    private TextView mTitleTvHead;
    private TextView mTvTishi;
    private ImageButton mIbPhotograph;
    private LinearLayout mLlAlbum;
    private LinearLayout mRlBottom;
    private ImageView ivFlashLight;
    private RadioButton mBtnHeadpage;
    private RadioButton mBtnNepage;
    private EtopCameraRectView mRectView;
    private RadioGroup aicRadiogroup;
    private LinearLayout llFlashLight;
    private RelativeLayout mRootlayout;

    /**
     * 1 means front side and 2 back side. It defaults to 1 when the intent has no extra, and is
     * pushed to the engine in initCamera and on radio button taps.
     */
    private int recogType;// 记录识别的类型

    /**
     * Request code that onActivityResult matches to pick out the gallery result.
     */
    private static final int IMPORT_PHOTO = 105;// 导入图库识别

    /**
     * Builds views and layout only; the camera is opened later, once the surface exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etop_activity_idcard_camera);

        mSurfaceview = findViewById(R.id.aic_surfaceview);
        mTitleIbBack = findViewById(R.id.aic_ib_back);
        mTitleTvHead = findViewById(R.id.aic_tv_head);
        mTvTishi = findViewById(R.id.aic_tv_tishi);
        mIbPhotograph = findViewById(R.id.aic_ib_photograph);
        mLlAlbum = findViewById(R.id.aic_ll_album);
        mRlBottom = findViewById(R.id.rl_bottom);
        llFlashLight = findViewById(R.id.aic_ll_flashlight);
        mBtnHeadpage = findViewById(R.id.aic_rb_headpage);
        mBtnNepage = findViewById(R.id.aic_rb_nepage);
        mRectView = findViewById(R.id.aic_srv_view);
        aicRadiogroup = findViewById(R.id.aic_radiogroup);
        ivFlashLight = findViewById(R.id.aic_iv_flashlight);
        mRootlayout = findViewById(R.id.aic_root_layout);


        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        // These pixel sizes drive the first view finder layout below, before any camera preview
        // size is known.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;


        surfaceHolder = mSurfaceview.getHolder();
        // Registering this activity as the callback makes surfaceCreated open the camera when the
        // surface is ready, and surfaceDestroyed release it.
        surfaceHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer API levels, where the type
        // is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceview.setFocusable(true);

        // 获取识别类型
        recogType = getIntent().getIntExtra("recogType", 1);

        mTvTishi.setRotation(90);// 将提示文字旋转90度

        // 设置正反面默认选中
        if (recogType == 1) {
            aicRadiogroup.check(R.id.aic_rb_headpage);// 设置正面默认选中
        } else if (recogType == 2) {
            aicRadiogroup.check(R.id.aic_rb_nepage);// 设置背面默认选中
        }

        // 绘制取景框--------------------------------------------start
        int topkMargin = (int) (screenHeight * 0.12);
        // The finder is 80% of the screen width divided by 0.68 tall, starting 12% down the
        // screen. For a 1080x1920 screen: 864 / 0.68 = 1270 pixels after truncation, with a top
        // margin of 230.
        int rectHeight = (int) (screenWidth * 0.8 / 0.68);
        // 设置闪光灯的位置
        RelativeLayout.LayoutParams lpFlash = (RelativeLayout.LayoutParams) llFlashLight.getLayoutParams();
        // The flash toggle's top edge sits 50 dp above the finder's bottom edge, so it lies over
        // the lower part of the frame.
        lpFlash.topMargin = topkMargin + rectHeight - DensityUtil.dip2px(this, 50);
        llFlashLight.setLayoutParams(lpFlash);

        // 设置Radiobutton的位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
        // The bar holding the front/back radio buttons starts exactly at the finder's bottom edge.
        layoutParams.topMargin = topkMargin + rectHeight;
        mRlBottom.setLayoutParams(layoutParams);

        // 计算View高度
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED specs to get the text's natural size. Rotation does not change
        // measuring, so the width is the unrotated text length.
        mTvTishi.measure(spec, spec);
        int measuredWidth = mTvTishi.getMeasuredWidth();
        int measuredHeight = mTvTishi.getMeasuredHeight();// 这个才是TextView的真实高度

        // 设置提示文字的位置
        int tvMarginKTop = (rectHeight - measuredWidth) / 2;
        // The hint is rotated 90 degrees about its centre, so its on-screen height is its measured
        // width. The margin centres that length in the finder, then adds (width - height) / 2 to
        // undo the shift from rotating about the centre. Measured 400x60 in a 1270 finder at 230:
        // 230 + 435 + 170 = 835.
        int tvMarginTop = topkMargin + tvMarginKTop;
        int tvheight = (measuredWidth - measuredHeight) / 2;
        RelativeLayout.LayoutParams lpTiShi = (RelativeLayout.LayoutParams) mTvTishi.getLayoutParams();
        lpTiShi.topMargin = tvMarginTop + tvheight;
        mTvTishi.setLayoutParams(lpTiShi);
        // 绘制取景框--------------------------------------------end

        cameraManager = new CameraManager();

        // 创建图片保存目录
        File file = new File(IdcardConfig.saveImagePath);
        // Creates the output directory up front. The mkdirs result is ignored, and both
        // recognition paths check the directory again before saving crop and head images.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }


        // Every tap routes through onClick below.
        mTitleIbBack.setOnClickListener(this);
        llFlashLight.setOnClickListener(this);
        mBtnHeadpage.setOnClickListener(this);
        mBtnNepage.setOnClickListener(this);
        mLlAlbum.setOnClickListener(this);
        mIbPhotograph.setOnClickListener(this);

    }


    /**
     * Engine initialisation runs on each onStart, so coming back to this screen runs
     * initIdcardKernal again. The preview restart here pairs with the stopPreview in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mTitleTvHead.setText("请拍摄身份证");
        mTvTishi.setText("请将身份证放入框内");

        idcardApi = SIDCardAPI.getIdcardInstance();

        // 初始化识别核心
        initCode = idcardApi.initIdcardKernal(this);
        // A non-zero code replaces the hint text with the error code; onStart resets the hint text
        // first each time.
        if (initCode != 0) {
            mTvTishi.setText("授权激活失败，ErrorCode：" + initCode + "\r\n请参考开发文档激活失败部分");
        }
        // mCamera is null before the first surfaceCreated and after releaseCamera, so the preview
        // only restarts when the camera held before onStop is still open.
        if (mCamera != null)
            mCamera.startPreview();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aic_ib_back) {
            finish();
        } else if (id == R.id.aic_ll_flashlight) {
            // alterFlash is asked for the opposite state first. isOpenFlash and the icon flip only
            // when it reports success, which keeps the flag in step with the torch mode actually
            // set.
            boolean isSupport = alterFlash(!isOpenFlash);
            if (isSupport) {
                isOpenFlash = !isOpenFlash;
                ivFlashLight.setBackgroundResource(isOpenFlash ? R.mipmap.etop_flash_light_on : R.mipmap.etop_flash_light);
            } else {
                Toast.makeText(this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.aic_rb_headpage) {
            // 注意:SIDCardSetRecogType 设置识别类型
            if (idcardApi != null)
                recogType = 1;
            // The engine is told the side directly here, so the type that SIDCardGetRecogType
            // reads back later follows the last radio button tap.
            idcardApi.SIDCardSetRecogType(1);
        } else if (id == R.id.aic_rb_nepage) {
            // 注意:SIDCardSetRecogType 设置识别类型
            if (idcardApi != null)
                recogType = 2;
            idcardApi.SIDCardSetRecogType(2);
        } else if (id == R.id.aic_ll_album) {
            importAlbumRecog();
        } else if (id == R.id.aic_ib_photograph) {
            toTakePicture();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            // Camera.open() with no id opens the first back-facing camera. Any exception from
            // opening or parameter access goes to the catch, which releases a partly opened camera
            // and returns without calling initCamera.
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                Toast.makeText(this, "无法启用相机", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        initCamera(holder);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away, so the next surfaceCreated has to
        // open it again.
        releaseCamera();
    }


    /**
     * Expects mCamera to be open and idcardApi to be set. It binds the preview surface, picks
     * preview and picture sizes, fits the layout to the preview aspect ratio, sets focus and
     * engine side, and starts the preview.
     */
    private void initCamera(SurfaceHolder holder) {
        try {
            // An IOException here is only logged, and configuration carries on.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Preview sizes stay zero when no adapted preview size is returned.
        int preWidth = 0;
        int preHeight = 0;
        int picWidth = 0;
        int picHeight = 0;

        Camera.Parameters parameters = mCamera.getParameters(); // 获取各项参数
        List<Camera.Size> preList = parameters.getSupportedPreviewSizes();// 获取相机支持的预览尺寸
        List<Camera.Size> picList = parameters.getSupportedPictureSizes();// 获取相机支持的照片尺寸

        // 计算取景框适应屏幕
        int heightDpi = FullHeightUtils.getHeightDpi(this);
        Camera.Size previewSize = cameraManager.getAdapterPreviewSize(preList, screenWidth, heightDpi);
        if (previewSize != null) {
            preWidth = previewSize.width;
            preHeight = previewSize.height;
            // The preview is shown rotated by 90 degrees, so its height/width is compared with the
            // screen's width/height. A 1920x1080 preview gives 0.5625, and a 1080x2340 screen
            // gives about 0.4615.
            double previewScale = (double) preHeight / preWidth;
            double screenScale = (double) screenWidth / heightDpi;
            // Only a mismatch above 0.01 resizes the root layout; closer ratios keep the full
            // screen.
            if (Math.abs(previewScale - screenScale) > 0.01) {  // 处理全面屏问题--重新设置了rootview的宽度和高度
                if (previewScale > screenScale) {// 使用舍弃高度的目标缩放方案
                    // 屏幕显示高度变为按照比例实际的高度 固定屏幕宽度不变
                    ViewGroup.LayoutParams layoutParams = mRootlayout.getLayoutParams();
                    // In the example above, 0.5625 > 0.4615, so the height becomes 1080 / 0.5625 =
                    // 1920 and the full width is kept, which avoids a stretched preview.
                    int height = (int) (screenWidth / previewScale);
                    layoutParams.height = height;
                    mRootlayout.setLayoutParams(layoutParams);// 重新按照比例设置了根布局的高度
                    // Updated so the finder math below uses the shrunk height.
                    screenHeight = height;
                } else {// 使用舍弃宽度的目标缩放方案
                    // 屏幕显示宽度变为按照比例实际的宽度宽度 固定屏幕高度不变
                    ViewGroup.LayoutParams layoutParams = mRootlayout.getLayoutParams();
                    // Here the width shrinks instead. A preview ratio of 0.5 on a 1080x2000 screen
                    // gives 2000 * 0.5 = 1000, and the full height is kept.
                    int width = (int) (heightDpi * previewScale);
                    layoutParams.width = width;
                    mRootlayout.setLayoutParams(layoutParams);// 重新按照比例设置了根布局的宽度
                    screenWidth = width;
                }

                //--------------------------------------------------------------
                // 重新绘制取景框--------------------------------------------start
                int topkMargin = (int) (screenHeight * 0.12);
                // Same finder math as onCreate, run again with the resized screen size so the
                // flash toggle, bottom bar and hint line up with the smaller root layout. Without
                // a mismatch, the onCreate layout stands.
                int rectHeight = (int) (screenWidth * 0.8 / 0.68);
                // 设置闪光灯的位置
                RelativeLayout.LayoutParams lpFlash = (RelativeLayout.LayoutParams) llFlashLight.getLayoutParams();
                lpFlash.topMargin = topkMargin + rectHeight - DensityUtil.dip2px(this, 50);
                llFlashLight.setLayoutParams(lpFlash);

                // 设置Radiobutton的位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
                layoutParams.topMargin = topkMargin + rectHeight;
                mRlBottom.setLayoutParams(layoutParams);

                // 计算View高度
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mTvTishi.measure(spec, spec);
                int measuredWidth = mTvTishi.getMeasuredWidth();
                int measuredHeight = mTvTishi.getMeasuredHeight();// 这个才是TextView的真实高度

                // 设置提示文字的位置
                int tvMarginKTop = (rectHeight - measuredWidth) / 2;
                int tvMarginTop = topkMargin + tvMarginKTop;
                int tvheight = (measuredWidth - measuredHeight) / 2;
                RelativeLayout.LayoutParams lpTiShi = (RelativeLayout.LayoutParams) mTvTishi.getLayoutParams();
                lpTiShi.topMargin = tvMarginTop + tvheight;
                mTvTishi.setLayoutParams(lpTiShi);
                // 绘制取景框--------------------------------------------end
                //--------------------------------------------------------------
            }
        }
        // 计算保存图片的大小
        Camera.Size picSize = cameraManager.getAdapterPictureSize(picList, preWidth, preHeight);
        if (picSize != null) {
            picWidth = picSize.width;
            picHeight = picSize.height;
        }
        // 设置让摄像头生成数据时的图像格式
        parameters.setPictureFormat(ImageFormat.JPEG);
        // 摄像头的 取景预览大小
        parameters.setPreviewSize(preWidth, preHeight);
        // 保存图片的大小
        parameters.setPictureSize(picWidth, picHeight);
        // 场景模式设为自动
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);


        // 设置对焦模式
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is preferred and continuous video focus is the fallback. If
        // neither is listed, the camera's default mode is kept.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // 设置识别正反面
        idcardApi.SIDCardSetRecogType(recogType);
        // 设置显示(预览)方向(比如该程序固定为竖屏显示，而有需求要旋转预览方向 顺时针旋转90度)
        mCamera.setDisplayOrientation(90);

        // All parameter changes above take effect in this single setParameters call, after which
        // the preview starts.
        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }

    // 拍摄照片
    private void toTakePicture() {
        // Switches to single-shot auto focus before capture. The picture is then taken from the
        // focus callback, except on models whose name contains "MI", where it is taken at once.
        if (mCamera != null) {
            // 设置相机的参数 自动对焦
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            // contains is case-sensitive, so focusing is skipped only when the exact upper-case
            // letters "MI" appear anywhere in Build.MODEL.
            if (!getSystemModel().contains("MI")) {//小米不对焦
                Log.e("CameraActivity", "对焦清晰");
                mCamera.autoFocus(autoCallBack);
            } else {
                Log.e("CameraActivity", "小米不对焦");
                try {
                    mCamera.takePicture(null, null, pictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // 焦点对准后,回调
    Camera.AutoFocusCallback autoCallBack = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean isSuccee, Camera camera) {
            // 设置照相的方式
            if (isSuccee) {
                try {
                    mCamera.takePicture(null, null, pictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    // 拍摄成功后回调
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Stopping the preview freezes the frame during recognition. The activity finishes
            // afterwards, so the preview is not restarted here.
            camera.stopPreview();
            // 处理data
            progressDialog = ProgressDialog.show(EtopIdcardCameraActivity.this, "", "正在识别...");
            // File writing and recognition run off the UI thread, while the dialog blocks input
            // until the result is posted back.
            new Thread(new Runnable() {
                public void run() {
                    EtopStreamUtil etopStreamUtil = new EtopStreamUtil();
                    // The captured bytes are written to a file under the save directory, and that
                    // path is what the engine reads. The UI block below deletes this file.
                    String bmpPath = etopStreamUtil.saveCropBitmapFile(data, IdcardConfig.saveImagePath, "Idcard");

                    // 传入刚才保存的图片的文件路径
                    final int recogCode = idcardApi.SIDCardRecogImgaeFile(bmpPath);
                    if (listResult != null)
                        listResult.clear();
                    String cropImagePath = "";// 存储时剪裁图的保存路径
                    String headImagePath = "";// 存储时头像图的保存路径
                    if (recogCode == 0) {

                        // 保存剪切证件照路径
                        File dirFile = new File(IdcardConfig.saveImagePath);
                        if (dirFile.exists() && dirFile.isDirectory()) {
                            cropImagePath = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_");
                            // The crop image is saved only on success and only if the directory
                            // exists; otherwise cropImagePath stays empty.
                            idcardApi.SIDCardSaveCardImage(cropImagePath);

                            // ---------------------------------------------------------------头像 识别逻辑--start
                            // 保存人头像路径,只有识别是正面时候才保存
                            if (idcardApi.SIDCardGetRecogType() == 1) {
                                headImagePath = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_Head_");
                                idcardApi.SIDCardSaveHeadImage(headImagePath);
                            }
                            // ---------------------------------------------------------------头像 识别逻辑--end
                        } else {
                            Log.e("EtopIdcardScanActivity", "图像保存失败，目录不存在");
                        }

                        // 获取识别结果---------------------------------------------start
                        // 当recogType == 1时候为正面
                        if (idcardApi.SIDCardGetRecogType() == 1) {
                            // Front fields are engine indexes 0 to 5 and back fields are indexes 6
                            // and 7, giving the six- or two-entry list the caller tells apart by
                            // size.
                            for (int i = 0; i < 6; i++) {
                                listResult.add(idcardApi.SIDCardGetResult(i));
                            }
                        } else { // 当为反面处理
                            listResult.add(idcardApi.SIDCardGetResult(6));
                            listResult.add(idcardApi.SIDCardGetResult(7));
                        }
                        // 获取识别结果---------------------------------------------end
                    } else {
                        listResult.add("识别失败，图像不清晰或不完整，或者不是身份证");
                    }


                    // 操作UI ，跳转到显示界面
                    final String finalCropImagePath = cropImagePath;
                    final String finalHeadImagePath = headImagePath;
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // 删除保存的图片
                            File tempFile = new File(bmpPath);
                            // Only the captured file is deleted; the crop and head images stay on
                            // disk for the caller.
                            tempFile.delete();

                            progressDialog.dismiss();

                            // 跳转到数据界面
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("listResult", listResult);
                            // The side is read back from the engine, not from the recogType field.
                            intent.putExtra("recogType", idcardApi.SIDCardGetRecogType());//(1正面，2背面)
                            intent.putExtra("recogCode", recogCode);// （recogCode识别的错误码）
                            intent.putExtra("cropImagePath", finalCropImagePath);
                            intent.putExtra("headImagePath", finalHeadImagePath);
                            // Returns the extras to the activity that started this one for a
                            // result, then closes this screen.
                            setResult(RESULT_OK, intent);
                            EtopIdcardCameraActivity.this.finish();
                        }
                    });
                }
            }).start();
        }
    };


    // 获取手机型号
    public String getSystemModel() {
        // Raw device model string used by the focus check in toTakePicture.
        return Build.MODEL;
    }

    // 导入图库进行识别
    private void importAlbumRecog() {
        Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        selectIntent.setType("image/*");
        if (selectIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(selectIntent, IMPORT_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no data intent comes back; resultCode is not checked.
        if (data == null)
            return;
        if (requestCode == IMPORT_PHOTO) {
            Uri uri = data.getData();
            // The content Uri is turned into a file path because the engine reads files by path.
            // An empty path stops here, before the dialog is shown.
            final String imageFilePath = PhotoFromPhotoAlbum.getRealPathFromUri(this, uri);
            if (TextUtils.isEmpty(imageFilePath))
                return;

            progressDialog = ProgressDialog.show(this, "", "正在识别...");
            // Recognition runs on a worker thread. recogImportIDcardInfo posts its own UI update
            // at the end.
            new Thread(new Runnable() {
                public void run() {
                    recogImportIDcardInfo(imageFilePath);
                }
            }).start();
        }
    }

    // 识别导入图片
    private void recogImportIDcardInfo(String imageFilePath) {
        // 传入刚才保存的图片的文件路径
        final int recogCode = idcardApi.SIDCardRecogImgaeFile(imageFilePath);
        // Same flow as the shutter path, except that the imported image belongs to the user and is
        // not deleted afterwards.
        if (listResult != null)
            listResult.clear();

        String cropImagePath = "";// 存储时剪裁图的保存路径
        String headImagePath = "";// 存储时头像图的保存路径
        if (recogCode == 0) {

            // 保存剪切证件照路径
            File dirFile = new File(IdcardConfig.saveImagePath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                cropImagePath = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_");
                idcardApi.SIDCardSaveCardImage(cropImagePath);

                // ---------------------------------------------------------------头像 识别逻辑--start
                // 保存人头像路径,只有识别是正面时候才保存
                if (idcardApi.SIDCardGetRecogType() == 1) {
                    headImagePath = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_Head_");
                    idcardApi.SIDCardSaveHeadImage(headImagePath);
                }
                // ---------------------------------------------------------------头像 识别逻辑--end
            } else {
                Log.e("EtopIdcardScanActivity", "图像保存失败，目录不存在");
            }

            // 获取识别结果---------------------------------------------start
            // 当recogType == 1时候为正面
            if (idcardApi.SIDCardGetRecogType() == 1) {
                for (int i = 0; i < 6; i++) {
                    listResult.add(idcardApi.SIDCardGetResult(i));
                }
            } else { // 当为反面处理
                listResult.add(idcardApi.SIDCardGetResult(6));
                listResult.add(idcardApi.SIDCardGetResult(7));
            }
            // 获取识别结果---------------------------------------------end
        } else {
            listResult.add("识别失败，图像不清晰或不完整，或者不是身份证");
        }


        // 操作UI ，跳转到显示界面
        final String finalCropImagePath = cropImagePath;
        final String finalHeadImagePath = headImagePath;
        runOnUiThread(new Runnable() {
            public void run() {
                // Dismissed before finishing, so the dialog does not outlive the activity window.
                progressDialog.dismiss();

                // 跳转到数据界面
                Intent intent = new Intent();
                intent.putStringArrayListExtra("listResult", listResult);
                intent.putExtra("recogType", idcardApi.SIDCardGetRecogType());//(1正面，2背面)
                intent.putExtra("recogCode", recogCode);// （recogCode识别的错误码）
                intent.putExtra("cropImagePath", finalCropImagePath);
                intent.putExtra("headImagePath", finalHeadImagePath);
                setResult(RESULT_OK, intent);
                EtopIdcardCameraActivity.this.finish();
            }
        });
    }


    /**
     * 打开闪光灯
     */
    private boolean alterFlash(boolean isFlash) {
        // Returns false when no camera is held, so tapping the flash before the camera opens shows
        // the not-supported toast.
        if (mCamera == null)
            return false;
        Camera.Parameters parameters = mCamera.getParameters();
        // Support is judged by the device-wide flash feature, not per camera. A true result means
        // the mode was applied.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {// 判断摄像头是否支持闪光灯
            // Torch mode keeps the light on continuously during preview, instead of firing only at
            // capture.
            parameters.setFlashMode(isFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            return true;
        } else {
            return false;
        }
    }


    private void releaseCamera() {
        // mCamera is set to null after release, so a second call does nothing and the null checks
        // elsewhere see no camera.
        if (mCamera != null) {
            mCamera.stopPreview();//停掉原来摄像头的预览
            // Clearing the preview callback before release means no frame callback reaches a
            // released camera.
            mCamera.setPreviewCallback(null);//清除预览回调
            mCamera.release(); //释放Camera
            mCamera = null;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only stops the preview. The camera stays held until the surface is destroyed or
        // onDestroy runs, and onStart restarts the preview.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        // 释放识别核心
        idcardApi.releaseKernal();

        // Runs after the engine kernel is released. It does nothing if surfaceDestroyed has
        // already released the camera.
        releaseCamera();
        super.onDestroy();
    }
}
