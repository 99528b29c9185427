/*
 * Draws a detected quadrilateral over a camera preview. SetLine takes four corner points in
 * preview-frame coordinates, rotates and scales them into this view's pixels and requests a
 * redraw. onDraw then strokes the quadrilateral and darkens the four regions between it and the
 * view edges. The view size is known only after the first onDraw, so SetLine ignores points until
 * then.
 */
package com.minovel.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class EtopIdcardDetectView extends View{
	
    /**
     * Corner coordinates in view pixels; the mask paths in drawAround treat indices 0 to 3 as
     * top-left, top-right, bottom-right and bottom-left.
     */
    private int mLineX[];
    private int mLineY[];
    
    private Paint rectPaint;
    private Paint maskPaint;
    private int maskColor = 0x88000000;
    private int greenColor = 0xFF59D4D1;
    private boolean isOk = false;
    private int width = 0;
    private int height = 0;
    
	/**
	 * Number of rejected SetLine calls in a row since the last accepted one.
	 */
	private int count = 0;
    
    private Path rectPath;
    private Path topPath;
    private Path leftPath;
    private Path rightPath;
    private Path bottomPath;
    
    public EtopIdcardDetectView(Context context) {
        this(context, null);
    }
    
	public EtopIdcardDetectView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

    public EtopIdcardDetectView(Context context, @Nullable AttributeSet attrs,
    		int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mLineX = new int[4];
	    mLineY = new int[4];
	    float dimension_lineWidth = getResources().getDimension(R.dimen.camera_rect_lint_width);

	    maskPaint = new Paint();

	    rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    rectPaint.setColor(greenColor);
		rectPaint.setStrokeWidth(dimension_lineWidth);
	    rectPaint.setStyle(Paint.Style.STROKE);

	}
    
    /**
     * Accepts points only after the first onDraw has set width and height, and only if corner 0
     * differs from corner 3 in x and corner 2 differs from corner 0 in y.
     */
    public void SetLine(int[] ArrayX, int[] ArrayY, int preWidth, int preHeight){
        if(width != 0 && height != 0 && ArrayX[0] != ArrayX[3] && ArrayY[2] != ArrayY[0]){
    		count = 0;
			// View x comes from the preview y flipped against preHeight, and view y comes from the
			// preview x. Example with a 1280x720 preview and a 1080x1920 view: ArrayY[3]=120 and
			// ArrayX[3]=640 give mLineX[0]=(720-120)*1080/720=900 and mLineY[0]=640*1920/1280=960.
			mLineX[0] = (preHeight - ArrayY[3]) * width / preHeight;
			mLineY[0] = ArrayX[3] * height / preWidth;

    		mLineX[1] = (preHeight - ArrayY[0]) * width / preHeight;
    		mLineY[1] = ArrayX[0] * height / preWidth;
    		
    		mLineX[2] = (preHeight - ArrayY[1]) * width / preHeight;
    		mLineY[2] = ArrayX[1] * height / preWidth;
			
    		mLineX[3] = (preHeight - ArrayY[2]) * width / preHeight;
    		mLineY[3] = ArrayX[2] * height / preWidth;
            isOk = true;
            postInvalidate();
        }else{
        	count ++;
        	// A single miss keeps the last outline; only the fifth miss in a row hides it and
        	// restarts the count.
        	if(count == 5){
        		count = 0;
	        	isOk = false;
				postInvalidate();
        	}
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	width = canvas.getWidth();
    	height = canvas.getHeight();
		if(isOk) {
			drawAround(canvas, width, height);			
		}else{
			rectPath = new Path();
			topPath = new Path();
			leftPath = new Path();
			rightPath = new Path();
		}
    }
    
    /**
     * Each mask path joins one view edge to the matching side of the quadrilateral, so with the
     * corners in order inside the view, only the quadrilateral stays undimmed.
     */
    private void drawAround(Canvas canvas, int width, int height){
    	rectPath = new Path();
		rectPath.moveTo(mLineX[0], mLineY[0]);
		rectPath.lineTo(mLineX[1], mLineY[1]);
		rectPath.lineTo(mLineX[2], mLineY[2]);
		rectPath.lineTo(mLineX[3], mLineY[3]);
		rectPath.close();
		canvas.drawPath(rectPath, rectPaint);
		
		// 绘制四周遮罩
	    maskPaint.setColor(maskColor);
		topPath = new Path();
		topPath.moveTo(0, 0);
		topPath.lineTo(width, 0);
		topPath.lineTo(mLineX[1], mLineY[1]);
		topPath.lineTo(mLineX[0], mLineY[0]);
		topPath.close();
		canvas.drawPath(topPath, maskPaint);
	    
		leftPath = new Path();
		leftPath.moveTo(0, 0);
		leftPath.lineTo(mLineX[0], mLineY[0]);
		leftPath.lineTo(mLineX[3], mLineY[3]);
		leftPath.lineTo(0, height);
		leftPath.close();
		canvas.drawPath(leftPath, maskPaint);
	    
		rightPath = new Path();
		rightPath.moveTo(mLineX[1], mLineY[1]);
		rightPath.lineTo(width, 0);
		rightPath.lineTo(width, height);
		rightPath.lineTo(mLineX[2], mLineY[2]);
		rightPath.close();
		canvas.drawPath(rightPath, maskPaint);
	    
		bottomPath = new Path();
		bottomPath.moveTo(0, height);
		bottomPath.lineTo(mLineX[3], mLineY[3]);
		bottomPath.lineTo(mLineX[2], mLineY[2]);
		bottomPath.lineTo(width, height);
		bottomPath.close();
		canvas.drawPath(bottomPath, maskPaint);
    }

}
