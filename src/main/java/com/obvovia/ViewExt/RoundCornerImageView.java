/*
 * An ImageView whose four corners are cut to transparent arcs. Each draw renders the normal
 * ImageView output into an offscreen ARGB bitmap, erases a wedge at every corner with a DST_OUT
 * paint, and then copies the bitmap to the real canvas. Corner radii come from the radiusX and
 * radiusY XML attributes, or default to 5 scaled by display density when no attributes are given.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvovia.R;

public class RoundCornerImageView extends ImageView{
	/**
	 * cornerPaint erases wherever it draws; bitmapPaint has no transfer mode and copies the
	 * finished bitmap normally.
	 */
	private Paint cornerPaint, bitmapPaint;
    private int radiusX = 5;
    private int radiusY = 5;
    int shadowColor;
    int transparentColor;
	public RoundCornerImageView(Context context) {
		super(context);
		initAttrs(context,null);
	}
	
	public RoundCornerImageView(Context context,AttributeSet attrs){
		super(context,attrs);
		initAttrs(context,attrs);
	}
	
	public RoundCornerImageView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);		
		initAttrs(context,attrs);
	}
	
	private void initAttrs(Context context,AttributeSet attrs){
		shadowColor = context.getResources().getColor(R.color.black75);
		transparentColor =  context.getResources().getColor(R.color.transluscent);
		if(attrs!=null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
			// Read in pixels; the fallback here is the raw 5, not scaled by density.
			radiusX = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_radiusX, radiusX);
			radiusY = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_radiusY, radiusY);
		}else{
			final float density = context.getResources().getDisplayMetrics().density;
			// For example, density 2 gives a 10 px radius.
			radiusX = (int)(radiusX*density);
			radiusY = (int)(radiusY*density);
		}
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);
		// DST_OUT keeps destination pixels only where the source is absent, so painting a wedge
		// clears those pixels to transparent in the ARGB offscreen bitmap.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
		
	}
	
	/**
	 * Builds the region between the corner point and a quarter arc: two straight edges along the
	 * border, then arcTo from the oval's top point at -90 degrees sweeping back 90 degrees to its
	 * left point, closing at the start; the other three corners mirror this with the oval placed
	 * in their corner.
	 */
	private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);    
    }

    private void drawBottomLeftCorner(Canvas canvas) {
    	Path path = new Path();
        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2 + 0, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
    	Path path = new Path();
        path.moveTo(getWidth() - radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radiusY);
        // The arc runs from the oval's right point at 0 degrees to its bottom point, starting at
        // the path's current point so arcTo adds no extra line.
        path.arcTo(new RectF(getWidth() - radiusX*2, getHeight() - radiusY*2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
    	Path path = new Path();
        path.moveTo(getWidth(), radiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth()-radiusX, 0);
        path.arcTo(new RectF(getWidth()-radiusX*2, 0, getWidth(), radiusY*2 +0), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
    
    @Override
    public void draw(Canvas canvas) {
	 	// A new bitmap the size of the view is allocated on every draw and recycled after copying.
	 	Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canv = new Canvas(bitmap);
	    super.draw(canv);//so the parent class will draw on the canvas, and we will have a bitmap created
	
	    // Corners are cut after the full image is drawn, so they also clip anything the parent
	    // drew.
	    drawTopLeftCorner(canv);
	    drawTopRightCorner(canv);
	    drawBottomLeftCorner(canv);
	    drawBottomRightCorner(canv);
	
	    canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	    bitmap.recycle();
    }
	
	
}
