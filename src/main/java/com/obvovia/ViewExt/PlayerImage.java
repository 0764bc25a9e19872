/*
 * Draws a round play button with a progress wedge. Each frame paints a translucent background, a
 * white disc, a blue sector growing clockwise from the top by elapsed over duration, and the start
 * or stop bitmap on top. startProgressAnimation switches to the stop bitmap and starts a
 * PlayerThread. updateProgress sets the elapsed value and redraws, and resetProgress returns to
 * zero and the start bitmap.
 */
package com.obvovia.ViewExt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.obvovia.R;

public class PlayerImage extends View{  	

	int circleRadius, backgroundColor;
	private PlayerThread progressAnimator;
	private Bitmap startBitmap,stopBitmap, currentBitmap;
	float elapsed = 0f, duration = 0f;
	Paint paint = new Paint();
	/**
	 * size starts at 34 and is scaled by screen density in the constructors, which need an
	 * Activity context for the display metrics.
	 */
	int rectLeft, rectTop, rectRight, rectBottom,size = 34;
	 
	Handler handler = new PlayerHandler(this);

	public PlayerImage(Context c, AttributeSet attrs) {
		super(c,attrs);
		
		Activity a = (Activity)c;
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		size = (int)(size*metrics.density)  ;
		initLayout();
	}	
	
	public PlayerImage(Context context) {		
		super(context);
		
		Activity a = (Activity)context;
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		size = (int)(size*metrics.density)  ;
		
		initLayout();
	}
	
	
	private synchronized void drawProgress(Canvas canvas){ 
		
		canvas.drawColor(backgroundColor);	    
      
		paint.setColor(Color.WHITE);
		canvas.drawCircle(size/2, size/2, circleRadius, paint);
	    
	    RectF rect = new RectF(rectLeft, this.rectTop, rectRight, rectBottom);
	    
	    // Example: 5 seconds gives a duration of 5000, and an elapsed value of 2500 in the same
	    // unit draws 180 degrees.
	    Float angle = (elapsed / duration) * 360 ;
	    
	    paint.setColor(Color.BLUE);
	    canvas.drawArc (rect, -90, angle, true, paint);
	    
	    canvas.drawBitmap(currentBitmap, this.rectLeft, this.rectTop,null);

	}
	
	public void initLayout()
	{
		// Example: density 2 gives size 68 and radius 34*46/66 = 23 in integer math, so the square
		// runs from 11 to 57 and both bitmaps are scaled to 46 pixels.
		circleRadius = size/2 * 46/66;
		
		rectLeft = size/2 - circleRadius;
		rectTop = size/2 - circleRadius;
		rectRight = size/2 + circleRadius;
		rectBottom = size/2 + circleRadius;
		
		startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_start);
		stopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_stop);
		
		startBitmap = Bitmap.createScaledBitmap(startBitmap, circleRadius*2, circleRadius*2, true);
		stopBitmap = Bitmap.createScaledBitmap(stopBitmap, circleRadius*2, circleRadius*2, true);
		
		currentBitmap = startBitmap;
		
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		backgroundColor = getResources().getColor(R.color.transluscent);
	}
	
	public void startProgressAnimation(float seconds)
	{
		// Seconds become milliseconds, the unit that the arc ratio divides by.
		duration = 1000 * seconds;
		
		progressAnimator = new PlayerThread(this);
		progressAnimator.setTotalTime(duration);
		
		currentBitmap = stopBitmap;
		
		progressAnimator.start();
	}
	
	public void updateProgress(Float value){
		elapsed = value ;
     	invalidate();
	}
	
	public void setElapsed(float value)
	{
		elapsed = value;
	}
	
	public boolean isAnimating(){
		return progressAnimator == null ? false: progressAnimator.isPlaying();
	}

	/**
	 * startProgressAnimation must have run first, since progressAnimator starts out null.
	 */
	public void stopAnimation(){		
		
		progressAnimator.skipToEnd();
	}
	
	public void resetProgress(){
		elapsed = 0;
		
		currentBitmap = startBitmap;
		invalidate();
	}
	
	/**
	 * Returns this view's own PlayerHandler instead of the window's handler, so it is available
	 * even before the view is attached.
	 */
	@Override
	public Handler getHandler()
	{
		return handler;
	}	

	@Override
	protected void onDraw(Canvas canvas) {

   	 	drawProgress(canvas);
		
	    super.onDraw(canvas);

	}	
}
