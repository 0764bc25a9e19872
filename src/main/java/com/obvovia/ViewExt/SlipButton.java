/*
 * A toggle switch drawn from an on background, an off background and a sliding thumb bitmap. A
 * down inside the on bitmap starts a drag and locks sliding on FirstPageAct's slidingLayout, and
 * moves track the finger. Up or cancel unlocks sliding, sets checked from which half the finger
 * left in, and notifies the listener when the state flips. onDraw derives the background and thumb
 * position from pressed, checked and currentX.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.util.ActivityStack;

public class SlipButton extends TextView implements View.OnTouchListener { 

	private boolean pressed = false; 
	private boolean hasListener=false;
	/**
	 * Finger x during a drag; when idle, onDraw pins it to one end from checked.
	 */
	private float currentX,downX; 
	private OnStateChangeListener slipListener; 
	public boolean checked; 
	private Bitmap onBitmap,offBitmap,thumbBitmap; 
	/**
	 * Thumb bounds at the left end (unchecked) and at the right end of the off bitmap (checked).
	 */
	private Rect thumbOnRect,thumbOffRect;


	public SlipButton(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
		init();  
	} 

	public SlipButton(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		init(); 
	} 

	public SlipButton(Context context) { 
		super(context); 
		init();  
	} 

	private void init() {  
		onBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_on); 
		offBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_off); 
		thumbBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_slither); 
		thumbOnRect=new Rect(0,0,thumbBitmap.getWidth(),thumbBitmap.getHeight());
		thumbOffRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0,  offBitmap.getWidth(), thumbBitmap.getHeight());
		// The view is sized to the on bitmap; touch and draw bounds are measured against it.
		setLayoutParams(new ViewGroup.LayoutParams(onBitmap.getWidth(), onBitmap.getHeight())); 
		setOnTouchListener(this);  
	}  

	@Override  
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		float x=0; 
		Matrix matrix=new Matrix(); 
		Paint paint=new Paint(); 

		if (!pressed){ 
			if (checked)
				currentX=onBitmap.getWidth(); 
			else
				currentX=0; 
		} 
		// With a 100 px bitmap, currentX 40 shows the off background and 60 shows the on one.
		if (currentX<(onBitmap.getWidth()/2)) { 
			canvas.drawBitmap(offBitmap, matrix, paint); 
		}
		else { 
			canvas.drawBitmap(onBitmap, matrix, paint); 
		}
		if (pressed){
			// The thumb is centred under the finger, and its position stops at the bitmap's width.
			if (currentX>=onBitmap.getWidth()) {
				x=onBitmap.getWidth()-(thumbBitmap.getWidth()/2);//居中
			}
			else {
				x=currentX-(thumbBitmap.getWidth()/2);//居中
			} 
		}
		else{
			if (checked) 
				x=thumbOffRect.left; 
			else 
				x=thumbOnRect.left; 
		} 

		// Keeps the thumb inside the track: width 100, thumb 40, finger 90 gives 70, clamped to
		// 60.
		if(x<0){
			x=0;
		}else if(x>onBitmap.getWidth()-thumbBitmap.getWidth()){ 
			x=onBitmap.getWidth()-thumbBitmap.getWidth(); 
		} 
		// A position of 0 is drawn at 1 px.
		if(x==0)x=1; 
		canvas.drawBitmap(thumbBitmap, x, 0, paint);  
	} 
	@Override 
	public boolean onTouch(View v, MotionEvent event) { 
		switch (event.getAction()) { 
		case MotionEvent.ACTION_MOVE:  
			currentX=event.getX();  
			break;  
		case MotionEvent.ACTION_DOWN:  
			// A down outside the bitmap is not handled here.
			if(event.getX()>onBitmap.getWidth() ||event.getY()>onBitmap.getHeight()) { 
				return false; }  
			// The activity lookup only checks presence; the lock goes through the static
			// slidingLayout, which makes SlidingViewGroup ignore moves for this gesture.
			FirstPageAct act=(FirstPageAct)ActivityStack.getInstance().getActivity(FirstPageAct.class);
			if(act!=null)FirstPageAct.slidingLayout.setMoveLocked(true);
			pressed=true; 
			downX=event.getX(); 
			currentX=downX;
			break;  
		case MotionEvent.ACTION_UP:  
		case MotionEvent.ACTION_CANCEL:  
			FirstPageAct act2=(FirstPageAct)ActivityStack.getInstance().getActivity(FirstPageAct.class);
			if(act2!=null)FirstPageAct.slidingLayout.setMoveLocked(false);
			pressed=false; 
			boolean lastChecked=checked;

			// The release point alone decides the state: width 100 and release at 50 means
			// checked.
			if(event.getX()>=(onBitmap.getWidth()/2)) { 
					checked=true;
			}
			else { 
				checked=false; 
			} 
			// The listener fires only when the state actually changes.
			if (hasListener && lastChecked!=checked) {
				slipListener.onStateChanged(checked);
			} 
			break;  
		}  
		// Each event redraws and is consumed.
		invalidate(); 
		return true;  
	} 

	public void setOnSlipListener(OnStateChangeListener listener) { 
		hasListener=true;
		slipListener=listener; 
	} 
}
