/*
 * Runs a portrait camera screen that scans an ID card through SIDCardAPI and returns the result
 * strings and saved image paths to the caller. surfaceCreated opens the camera, and startPreview
 * sizes the preview and registers this activity for frames. onPreviewFrame spreads frames across
 * four single-thread executors, whose tasks run detectLines one at a time under detectLock.
 * detectLines looks for the card's corners and shows or hides the guide views on the UI thread;
 * when its state is 3, it hands the frame and copies of the corners to ProcessWithThreadPool. A
 * recognition code of 0 there stops detection, saves images, sets the result and finishes.
 * onDestroy stops detection before it releases the camera and the engine.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.idcard.utils.CameraManager;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.FullHeightUtils;
import com.minovel.idcard.utils.IdcardConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EtopIdcardScanActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener,Camera.PreviewCallback{

    private ImageButton titleIbLeft;
    private TextView titleTvHead;
    private ImageButton mIbFlashLight;
    /**
     * Mirrors the torch state and changes only after alterFlash reports success, so a failed
     * toggle leaves both the flag and the button icon as they were.
     */
    private boolean isFlashOn = false;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private EtopIdcardDetectView lineView;
    /**
     * Preview frame dimensions chosen in startPreview; detection and recognition pass them to the
     * engine as the size of every NV21 frame, so they must match the size set on the camera.
     */
    public int preWidth = 0;
    public int preHeight = 0;
    /**
     * Counts every preview frame; its value modulo 4 picks which of the four detection executors
     * gets the frame.
     */
    private int countFrame = 0;
    //第一个线程锁
    private boolean isDetect1 = true;
    //第二个线程锁
    private boolean isDetect2= true;
    //第三个线程锁
    private boolean isDetect3= true;
    //第四个线程锁
    private boolean isDetect4 = true;
    /**
     * Four single-thread executors with unbounded queues. Each one's isDetect flag keeps it to at
     * most one pending task, so a busy executor drops its frames instead of queueing them.
     */
    private ThreadPoolExecutor detectLineTPE1 = new ThreadPoolExecutor(1,1,1,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
    private ThreadPoolExecutor detectLineTPE2 = new ThreadPoolExecutor(1,1,1,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
    private ThreadPoolExecutor detectLineTPE3 = new ThreadPoolExecutor(1,1,1,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
    private ThreadPoolExecutor detectLineTPE4 = new ThreadPoolExecutor(1,1,1,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
    /**
     * Corner coordinates written by the engine's detection call and then drawn by lineView.
     * Recognition receives clones so that the next detection's reset does not change the corners
     * it works on.
     */
    private int[]line_x = new int[4];
    private int line_y[] = new int[4];
    // Held by every detection thread, so only one detects into line_x and line_y at a time.
    private final Object detectLock = new Object();


    private RadioGroup mRadiogroup;
    private RadioButton mRbHeadpage,mRbNepage;

    /**
     * Owns the single recognition worker; isRecog keeps at most one frame posted to it at a time.
     */
    private ProcessWithThreadPool processFrameThreadPool;
    private SIDCardAPI idcardApi;
    /**
     * Focus mode restored after a forced refocus; it stays FOCUS_MODE_AUTO unless startPreview
     * finds a continuous mode.
     */
    private String autoMode = Camera.Parameters.FOCUS_MODE_AUTO;
    private TextView mTvTishi;
    /**
     * Used as the screen height when the preview's aspect ratio is compared with the screen's in
     * startPreview.
     */
    private int heightDpi = 0;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout mRootlayout;
    //开启识别的方式（人像识别、国徽识别）
    private int recogType ;

    private EtopCameraRectView mRectView;
    private ImageView mIvGuohui,mIvRenxiang;

    /**
     * Zero until the first detection that finds a border but not state 3; it then marks the start
     * of the 3000 ms window that triggers a refocus.
     */
    private long startTime = 0;
    /**
     * Counts detections in a row that find no border; any detection that finds one resets it to 0.
     */
    private int deleteCount = 0;

    /**
     * True while the guide rectangle and hint image are shown; this lets each show or hide be
     * posted to the UI thread only once per change.
     */
    private boolean isVisibleView = true;

    /**
     * True when no frame is waiting for recognition. detectLines clears it before posting, and
     * processFrame sets it back only after a failed recognition.
     */
    private boolean isRecog = true;

    /**
     * Gates all work in detectLines; once false, queued detection tasks still run but do nothing.
     */
    private boolean isDetectLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.etop_activity_idcard_scan);

        titleIbLeft = findViewById(R.id.ais_ib_back);
        titleTvHead = findViewById(R.id.ais_tv_head);
        mIbFlashLight  = findViewById(R.id.ais_ib_flashlight);
        mSurfaceView = findViewById(R.id.ais_surface_view);
        lineView = findViewById(R.id.ais_srv_view);
        mTvTishi = findViewById(R.id.aeis_tv_tishi);
        mRbHeadpage = findViewById(R.id.ais_rb_headpage);
        mRbNepage = findViewById(R.id.ais_rb_nepage);
        mRadiogroup = findViewById(R.id.ais_radiogroup);
        mRootlayout = findViewById(R.id.aeis_root_layout);

        mRectView = findViewById(R.id.aeis_rect_view);
        mIvGuohui = findViewById(R.id.aeis_iv_guohui);
        mIvRenxiang = findViewById(R.id.aeis_iv_renxiang);

        // These sizes feed the guide layout below and the aspect-ratio match in startPreview,
        // which may shrink one of them.
        heightDpi = FullHeightUtils.getHeightDpi(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // A missing extra defaults to 1, which checks the head-page button and shows mIvRenxiang;
        // 2 checks the other button and shows mIvGuohui.
        recogType = getIntent().getIntExtra("recogType",1);

        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);

        // Created up front, because processFrame saves card and head images only when this
        // directory exists; otherwise it returns empty paths.
        File imagesPath = new File(IdcardConfig.saveImagePath);
        if(!(imagesPath.exists() && imagesPath.isDirectory())){
            imagesPath.mkdirs();
        }

        idcardApi = SIDCardAPI.getIdcardInstance();
        // Only a return of 0 sets the recognition type on the engine; any other code is shown to
        // the user in mTvTishi.
        int activeRtn = idcardApi.initIdcardKernal(this);
        if (activeRtn == 0){
            idcardApi.SIDCardSetRecogType(recogType);
        } else {
            mTvTishi.setText("OCR激活失败，ErrorCode:"+activeRtn + "\r\n请参考开发文档激活失败部分");
            mTvTishi.setVisibility(View.VISIBLE);
        }

        //计算界面中心矩形宽高
        int topMargin = (int) (screenHeight*0.12);
        // All guide positions scale with screen width. For example, with a width of 1080 and a
        // height of 1920: topMargin is 230, desireHeight is (int)(864/0.68) = 1270, mIvGuohui is
        // 241x259 with top margin 230+86 = 316 and right margin 108+103 = 211.
        int desireHeight = (int) (screenWidth*0.8/0.68);
        int guohuiTopMargin = (int) (screenWidth*0.8*0.1);
        int guohuiRightMargin = (int) (screenWidth*0.8*0.12) ;
        //设置国徽的距离父页面的值
        RelativeLayout.LayoutParams guohuiLayoutParams = (RelativeLayout.LayoutParams) mIvGuohui.getLayoutParams();
        guohuiLayoutParams.height = (int) (screenWidth*0.8*0.3);
        guohuiLayoutParams.width = (int) (screenWidth*0.8*0.28);
        guohuiLayoutParams.topMargin = topMargin + guohuiTopMargin;
        guohuiLayoutParams.rightMargin =  (int) (screenWidth*0.1) + guohuiRightMargin;

        mIvGuohui.setLayoutParams(guohuiLayoutParams);
        //设置旋转角度
        mIvGuohui.setRotation(90);

        //设置人像的距离父页面的值
        int renxiangTopMargin = (int) (desireHeight*0.56);
        // With the same 1080x1920 screen: the top margin is 230 + (int)(1270*0.56) = 941, the left
        // margin is 356, and the size is 449x475.
        int renxiangLeftMargin = (int) (screenWidth*0.33);
        RelativeLayout.LayoutParams renxiangLayoutParams = (RelativeLayout.LayoutParams) mIvRenxiang.getLayoutParams();
        renxiangLayoutParams.topMargin = topMargin + renxiangTopMargin ;
        renxiangLayoutParams.leftMargin = renxiangLeftMargin;
        renxiangLayoutParams.height = (int) (screenWidth*0.8*0.55);
        renxiangLayoutParams.width = (int) (screenWidth*0.8*0.52);
        mIvRenxiang.setLayoutParams(renxiangLayoutParams);
        //设置旋转角度
        mIvRenxiang.setRotation(90);


        // Built here, before the surface callback can start frames, since detectLines posts to it.
        processFrameThreadPool = new ProcessWithThreadPool();

        titleIbLeft.setOnClickListener(this);
        mIbFlashLight.setOnClickListener(this);

        //设置默认选中的选项
        if (recogType == 1){
            mRadiogroup.check(R.id.ais_rb_headpage);
            mIvGuohui.setVisibility(View.INVISIBLE);
            mIvRenxiang.setVisibility(View.VISIBLE);
        } else if (recogType == 2){
            mRadiogroup.check(R.id.ais_rb_nepage);
            mIvGuohui.setVisibility(View.VISIBLE);
            mIvRenxiang.setVisibility(View.INVISIBLE);
        }


        // Switching pages changes the engine's recognition type right away. The images change only
        // while the guide is shown; otherwise setStateView picks the right image when the guide
        // returns.
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.ais_rb_headpage){
                    recogType = 1;
                    idcardApi.SIDCardSetRecogType(recogType);
                    if (isVisibleView){
                        mIvGuohui.setVisibility(View.INVISIBLE);
                        mIvRenxiang.setVisibility(View.VISIBLE);
                    }


                } else if (checkedId == R.id.ais_rb_nepage) {
                    recogType = 2;
                    idcardApi.SIDCardSetRecogType(recogType);
                    if (isVisibleView){
                        mIvGuohui.setVisibility(View.VISIBLE);
                        mIvRenxiang.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


    }

    /**
     * 单击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ais_ib_back) {

            finish();

        } else if (id == R.id.ais_ib_flashlight) {
            // alterFlash returns false both when no camera is open and when the device lacks a
            // flash; either case shows the same toast.
            boolean isSupportFlask = alterFlash(!isFlashOn);
            if (isSupportFlask){
                isFlashOn = !isFlashOn;
                mIbFlashLight.setImageResource(isFlashOn ? R.mipmap.etop_flash_light_on :R.mipmap.etop_flash_light);
            } else {
                Toast.makeText(this,"当前设备不支持闪光灯",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 开启相机
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. The parameter round trip makes an unusable camera throw here, so it gets
            // released and the preview is never started.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception exception) {
            if (null != mCamera) {
                mCamera.release();
                mCamera = null;
            }
            return;
        }
        if (null != mCamera) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Also runs whenever the surface goes away, so surfaceCreated opens the camera again when
        // the surface returns; releaseCamera's null check makes the later call in onDestroy
        // harmless.
        releaseCamera();
    }
    /**
     * 开始启动预览
     */
    public void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            Camera.Parameters parameters = mCamera.getParameters();
            //获取预览的宽和高
            List<Camera.Size> preList = parameters.getSupportedPreviewSizes();
            CameraManager cm = new CameraManager();
            // If no size is found, preWidth and preHeight keep their earlier values and the root
            // layout is left unchanged.
            Camera.Size size = cm.getAdapterPreviewSize(preList, screenWidth, heightDpi);
            if (size != null) {
                preWidth = size.width;
                preHeight = size.height;
                Log.e("previewSize","preWidth:"+preWidth+",preHeight:"+preHeight);
                //宽高比
                double hwRatio = preHeight * 1.0 / preWidth;
                //屏幕宽高比例
                double wh = screenWidth * 1.0 / heightDpi;
                // The root layout is resized only when the ratios differ by more than 0.01. For
                // example, a 1920x1080 preview gives 1080/1920 = 0.5625; a 1080x2160 screen gives
                // 0.5; the difference of 0.0625 triggers a resize.
                if (Math.abs(hwRatio - wh) > 0.01){
                    // In that example 0.5625 > 0.5, so the height becomes (int)(1080/0.5625) =
                    // 1920 and screenHeight is updated to match; the width stays 1080.
                    if (hwRatio > wh){
                        //宽高比大于屏幕宽高比,要让预览界面高度变矮，以窄的为准不改变
                        ViewGroup.LayoutParams params = mRootlayout.getLayoutParams();
                        params.height = (int) (screenWidth/hwRatio);
                        mRootlayout.setLayoutParams(params);
                        screenHeight = params.height;
                    } else {
                        //宽高比小于屏幕宽高比，让预览界面变窄，以矮的高度为准，不改变
                        ViewGroup.LayoutParams params = mRootlayout.getLayoutParams();
                        // Here the preview is relatively taller, so the width is cut to heightDpi
                        // times the ratio while the height stays heightDpi.
                        params.width = (int) (heightDpi*hwRatio);
                        mRootlayout.setLayoutParams(params);
                        screenWidth = params.width;
                    }
                }
            }

            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setPreviewSize(preWidth, preHeight);
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                // autoMode is only stored here. The camera starts in FOCUS_MODE_AUTO where it has
                // it, and autoMode is applied by the refocus callback in detectLines.
                autoMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                autoMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
            // The camera starts in FOCUS_MODE_AUTO when it is supported, so the single autoFocus
            // call after startPreview can run a focus pass.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // 竖屏时预览旋转90度
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCamera.setDisplayOrientation(90);
            } else {
                mCamera.setDisplayOrientation(0);
            }
            // Registered before startPreview so that the first frames already reach
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            // A null callback runs one initial focus pass without being told the result.
            mCamera.autoFocus(null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 单起线程池，主要用于对视频流进行调用SoLib前进行入队
     */
    private class ProcessWithThreadPool{

        private int recogCount = 0;
        private ThreadPoolExecutor mThreadPool;

        public ProcessWithThreadPool() {
            // One worker thread, so recognitions never overlap; tasks wait in an unbounded queue.
            mThreadPool = new ThreadPoolExecutor(1,1,1, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
        }

        /**
         * Called from detection threads; the frame and corner arrays become owned by the queued
         * task.
         */
        public synchronized void post(final byte[] frameData,
                                      final int[] mLineX,
                                      final int[] mLineY){
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    processFrame(frameData,mLineX,mLineY);
                }
            });
        }

        public void setShutdown(){
            if (mThreadPool != null) {
                if (!mThreadPool.isShutdown()) {
                    // shutdown() still runs a task that is already queued; awaitTermination bounds
                    // the wait, and any exception goes only to the stack trace.
                    mThreadPool.shutdown();
                    try {
                        mThreadPool.awaitTermination(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Runs on the worker thread, so setResult and finish below are called off the UI thread.
         */
        private void processFrame(byte[] frameData, int[] mLineX, int[] mLineY){

            /**
             * 这里进行调用SoLib的方法进行识别扫描出来，
             * 如果识别出来会获取结果，并返回上一页面
             * 如果识别失败则需要对isRecog进行改编为true,以免影响后续的识别
             */
            int recorCode = idcardApi.SIDCardRecognizeNV21Corner(frameData,
                    preWidth, preHeight, mLineX, mLineY);

            recogCount++;
            Log.e("processFrame","识别次数："+recogCount);

            // A code of 0 clears isDetectLine and leaves isRecog false, so no further detection,
            // recognition or refocus happens before the activity finishes.
            if (recorCode == 0){
                isDetectLine = false;
                isRecog = false;
                //识别成功
                Vibrator vibrator = (Vibrator) EtopIdcardScanActivity.this.getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);

                ArrayList<String> listResult = new ArrayList<>();
                listResult.clear();
                // The branch follows the engine's current type, not recogType. Type 1 reads
                // results 0 to 5; any other type reads results 6 and 7.
                if (idcardApi.SIDCardGetRecogType() == 1){
                    //头像信息
                    for (int i=0;i<6;i++){
                        listResult.add(idcardApi.SIDCardGetResult(i));
                    }
                } else {
                    //国徽信息
                    listResult.add(idcardApi.SIDCardGetResult(6));
                    listResult.add(idcardApi.SIDCardGetResult(7));
                }

                File imagesPath = new File(IdcardConfig.saveImagePath);

                String idcardPath = "";
                String headImagePath = "";
                // If the directory is missing, both paths stay empty strings and no image is
                // saved, but the result is still returned.
                if(imagesPath.exists() && imagesPath.isDirectory()) {
                    idcardPath = IdcardConfig.saveImagePath + EtopStreamUtil.pictureName("Idcard");
                    idcardApi.SIDCardSaveCardImage(idcardPath);

                    headImagePath = IdcardConfig.saveImagePath + EtopStreamUtil.pictureName("Head");
                    idcardApi.SIDCardSaveHeadImage(headImagePath);
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("listResult",listResult);
                intent.putExtra("recogCode",recorCode);
                intent.putExtra("cropImagePath",idcardPath);
                intent.putExtra("headImagePath",headImagePath);

                // The intent carries the result strings, recogCode, cropImagePath and
                // headImagePath back to the calling activity.
                setResult(RESULT_OK, intent);
                finish();

            } else {
                //若当前的为识别失败，需要将isRecog改变为true,以免影响后续扫描的识别
                isRecog = true;
            }
        }
    }

    /**
     * 数据的预览返回
     *
     * @param data
     * @param camera
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {

        // For example, frame 5 gives 5 % 4 = 1 and goes to detectLineTPE2; if that executor's task
        // for frame 1 is still running, isDetect2 is false and frame 5 is dropped.
        countFrame++;
        if (countFrame % 4==0){
            // The flag is cleared on the camera's callback thread before the task is queued, and
            // it is set back only after detectLines returns.
            if (isDetect1){
                isDetect1 = false;
                detectLineTPE1.execute(new Runnable() {
                    @Override
                    public void run() {
                        // All four tasks share detectLock, so detection stays sequential; the four
                        // executors only let up to four frames wait for it.
                        synchronized (detectLock){
                            detectLines(data);
                            isDetect1 = true;
                        }
                    }
                });
            }
        } else if (countFrame % 4==1){
            if (isDetect2){
                isDetect2 = false;
                detectLineTPE2.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (detectLock){
                            detectLines(data);
                            isDetect2 = true;
                        }
                    }
                });
            }
        } else if (countFrame % 4==2){
            if (isDetect3){
                isDetect3 = false;
                detectLineTPE3.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (detectLock){
                            detectLines(data);
                            isDetect3 =true;
                        }
                    }
                });
            }
        } else if (countFrame % 4==3){
            if (isDetect4) {
                isDetect4 = false;
                detectLineTPE4.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (detectLock){
                            detectLines(data);
                            isDetect4 = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * 当识别的需要进行删除或添加时
     * @param isShowView
     */
    private void setStateView(boolean isShowView){
        // Shows the guide image that matches recogType, or hides both; it touches views, so
        // callers reach it through runOnUiThread.
        if (isShowView){
            if (recogType ==1){
                mIvRenxiang.setVisibility(View.VISIBLE);
                mIvGuohui.setVisibility(View.INVISIBLE);
            } else {
                mIvGuohui.setVisibility(View.VISIBLE);
                mIvRenxiang.setVisibility(View.INVISIBLE);
            }
        } else{
            mIvRenxiang.setVisibility(View.INVISIBLE);
            mIvGuohui.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 检测当前界面是否出现证件边框
     * @param data
     */
    private void detectLines(byte[] data){
        // Cleared after a recognition code of 0 and in onDestroy, which stops all later detection,
        // recognition and refocusing on this screen.
        if (isDetectLine){
            // Without an engine instance, nothing is drawn and no state changes.
            if (idcardApi == null)
                return;
            //重置四边形数据
            for (int i=0;i<4;i++){
                // Zeroing first means that corners left unset by the engine read as equal, which
                // the border test below treats as no card.
                line_x[i] = 0;
                line_y[i] = 0;
            }
            // Only state 3 leads to recognition; any other state leads to the refocus timer
            // further down.
            int detecState = idcardApi.SIDCardDetectNV21Corner(data, preWidth, preHeight,
                    line_x, line_y);
            // The detected corners are drawn for every frame, whether or not a border was found.
            lineView.SetLine(line_x, line_y, preWidth, preHeight);
            Log.e("detecState",""+detecState);

            //检测到证件边框时隐藏提示框
            if (line_x[0] != line_x[3] && line_y[2] != line_y[0]){
                // A border counts as found when corners 0 and 3 differ in x and corners 0 and 2
                // differ in y.
                deleteCount = 0;
                // The hide is posted only on the change from shown to hidden, not on every frame
                // with a border.
                if (isVisibleView){
                    isVisibleView = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setVisibility(View.GONE);
                            setStateView(false);
                        }
                    });
                }
            } else {
                // The guide returns only after 15 misses in a row. For example, 14 misses followed
                // by one hit reset the count, and the guide stays hidden.
                deleteCount++;
                if (deleteCount == 15){
                    deleteCount = 0;
                    isVisibleView = true;
                    //这里需要线程转换，要跳回主线程中进行显示和隐藏View
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRectView.setVisibility(View.VISIBLE);

                            setStateView(true);
                        }
                    });
                }
                // Without a border, neither recognition nor the refocus timer runs for this frame.
                return;
            }
            if (detecState == 3) {
                // Only the first state-3 frame is posted; later ones are skipped until
                // processFrame reports a failure and sets isRecog back to true.
                if (isRecog) {
                    isRecog = false;
                    processFrameThreadPool.post(data, line_x.clone(), line_y.clone());
                }
            } else {
                // The 3000 ms window starts at the first frame with a border but without state 3.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                } else {
                    // After more than 3000 ms without state 3, focus is forced to FOCUS_MODE_AUTO
                    // for one pass where the camera has it. On success it switches to the mode
                    // chosen in startPreview.
                    if (System.currentTimeMillis() - startTime > 3000) {

                        startTime = System.currentTimeMillis();
                        Camera.Parameters parameters = mCamera.getParameters();
                        if (parameters != null && parameters.getSupportedFocusModes().contains(
                                Camera.Parameters.FOCUS_MODE_AUTO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            mCamera.setParameters(parameters);
                            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    if (success) {
                                        Camera.Parameters parameters = mCamera.getParameters();
                                        if (parameters != null) {
                                            parameters.setFocusMode(autoMode);
                                            mCamera.setParameters(parameters);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // A no-op when the camera is already released or failed to open.
        if (null != mCamera) {
            // Clearing the callback first stops onPreviewFrame from being called for a camera that
            // is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 修改闪光灯的操作
     */
    public boolean alterFlash(boolean on){
        // Without an open camera, the caller treats the flash as unsupported.
        if (null == mCamera) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Only the system feature is checked; the torch mode is set without checking the camera's
        // supported flash modes.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) { //判断设备是否支持闪光灯
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // No detection runs after this; with the recognition worker waited for below, nothing
        // calls into the engine once it is released.
        synchronized (detectLock){
            // Set under detectLock, so any detection still running finishes first, and later
            // queued tasks see false and return.
            isDetectLine = false;
        }

        releaseCamera();
        // Waits up to 2 s for a frame being recognized. It does not interrupt it.
        processFrameThreadPool.setShutdown();

        // shutdown() does not wait. Tasks still queued run through detectLines, which does nothing
        // once isDetectLine is false.
        if (detectLineTPE1 != null){
            if (!detectLineTPE1.isShutdown()){
                detectLineTPE1.shutdown();
            }
        }

        if (detectLineTPE2 != null){
            if (!detectLineTPE2.isShutdown()){
                detectLineTPE2.shutdown();
            }
        }

        if (detectLineTPE3 != null){
            if (!detectLineTPE3.isShutdown()){
                detectLineTPE3.shutdown();
            }
        }

        if (detectLineTPE4 != null){
            if (!detectLineTPE4.isShutdown()){
                detectLineTPE4.shutdown();
            }
        }
        // Released after detection is gated off and the recognition worker has been waited for.
        idcardApi.releaseKernal();

        super.onDestroy();
    }
}
