/*
 * Draws a camera viewfinder overlay: a stroked frame 80% of the view's width, centred horizontally
 * and starting 12% down, whose height is the frame width divided by 0.68. The four bands around
 * the frame are darkened with a translucent fill.
 */
package com.minovel.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：宽为屏幕宽的 0.8、宽高比 0.68、上边距为高的 0.12 的竖放证件框，框外半透明遮罩
 */
public class EtopCameraRectView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EtopCameraRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x88000000);
        rectPaint.setColor(0xFF59D4D1);
        rectPaint.setStyle(Paint.Style.STROKE);
        // The stroke width comes from a dimension resource, so it scales with the screen density.
        rectPaint.setStrokeWidth(getResources().getDimension(R.dimen.camera_rect_lint_width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int left = (int) (w * 0.1), right = w - left;
        // Example: a 1000x2000 view gives left 100, right 900, top 240 and bottom 240 + 1176 =
        // 1416; bottom is clamped to h so a short view never draws past its edge.
        int top = (int) (h * 0.12), bottom = Math.min(h, top + (int) (w * 0.8 / 0.68));
        // The mask is four rectangles around the frame, so the inside of the frame stays
        // uncovered.
        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, bottom, w, h, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, w, bottom, maskPaint);
        canvas.drawRect(left, top, right, bottom, rectPaint);
    }
}
