package com.obvovia.ViewExt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.obvovia.R;

public class RecodingImage extends View{
	RecordingState[] bars;
	int activeCount = 0;
	private int totalWidth = 150;
	int backgroundColor = this.getResources().getColor(R.color.transluscent);
	private Paint paint = new Paint();
	private float barWidth = 7f;
	private float maxBars=10f;
	private Bitmap soundIcon;
	private int barOffsetY=20;
	Handler handler = new RecordingHandler(this);
	public RecodingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		Activity activity = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float density = metrics.density;
        totalWidth = (int)(totalWidth * density);//总的画布宽度
        barWidth = (int)(barWidth * density);//每个小柱体的宽度
        barOffsetY = (int)(density * barOffsetY);//每个小柱体的高度
        bars = new RecordingState[(int)maxBars+1];//有多少个小柱体
        init();
	}

	public RecodingImage(Context context) {
		super(context);
		Activity activity = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float density = metrics.density;
        totalWidth = (int)(totalWidth * density);
        barWidth = (int)(barWidth * density);
        barOffsetY = (int)(density * barOffsetY);
        bars = new RecordingState[(int)maxBars+1];
        init();
	}
	
	//draws the background and the active sound bars
	private synchronized void drawBars(Canvas canvas){
		canvas.drawColor(backgroundColor);//draw the background
		paint.setColor(Color.WHITE);
		for (int i = 0; i < activeCount; i++) {
	        canvas.drawRect(bars[i].getAmplitude(), bars[i].getBaseline(), bars[i].getPeak(), bars[i].getDecay(), paint);	      
		}
	}
	
	/**
	 * Loads the sound icon, configures the paint and lays out the sound bars.
	 */
	public void init(){
		//load the sound icon
		soundIcon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_sound_item);
		//configure the paint used to draw the sound bars
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        
        layoutBars(bars);//initialize the sound bars
	}
	
	//configure the bar number that need to draw
	public void setActiveCount(int s){
		activeCount = s >= 10 ? 10 : s;
		invalidate();
	}
	
	//computes the position of each bar
	public void layoutBars(RecordingState[] bars){	
		 // interval between each blob
        final float interval = (totalWidth - 6 * barWidth) / maxBars;
        final float top = barOffsetY;
        final float base = 3* barWidth;
		for(int i = 0; i <= maxBars; i++){
			Log.i("111",i+"");
			//location
			final float amplitude = base + i * interval;	
			final float peak = amplitude + barWidth;
			bars[i] = new RecordingState(this);
			bars[i].setSmoothing(i);
			//position
			bars[i].setAmplitude(amplitude);
			bars[i].setBaseline(0);
			bars[i].setPeak(peak);
			bars[i].setDecay(top);
		}
	}
	
	
	//return the update handler
	public Handler getHandler(){
		return handler;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		this.drawBars(canvas);
		super.onDraw(canvas);
	}
	

	

}
