// Stand-in for the P2P camera SDK's video view (com.tutk.IOTC, not served; the real one renders
// decoded video): shows the last frame that the attached camera channel delivered, fitted to the
// view, and hands out a copy of it for snapshots.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the last bitmap delivered for the attached camera and channel, scaled to fit and centred
 * on black, rather than decoding a video stream; setMaxZoom only stores its value and nothing
 * zooms.
 */
public class Monitor extends View implements IRegisterIOTCListener {
    private Camera mCamera;
    private int mAVChannel = -1;
    private volatile Bitmap mLastFrame;
    private float mMaxZoom = 1.0f;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public void attachCamera(Camera camera, int avChannel) {
        mCamera = camera;
        mAVChannel = avChannel;
        if (camera != null) {
            camera.registerIOTCListener(this);
        }
    }

    public void deattachCamera() {
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        mCamera = null;
        mAVChannel = -1;
    }

    public Bitmap GetBitmapToBuffer() {
        Bitmap frame = mLastFrame;
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap frame = mLastFrame;
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
        int w = (int) (frame.getWidth() * scale), h = (int) (frame.getHeight() * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(frame, null, new Rect(left, top, left + w, top + h), null);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        if (camera == mCamera && avChannel == mAVChannel) {
            mLastFrame = bmp;
            postInvalidate();
        }
    }

    @Override
    public void receiveFrameDataForHardDecord(Camera camera, int avChannel, Bitmap bmp, int width, int height) {
        receiveFrameData(camera, avChannel, bmp);
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
