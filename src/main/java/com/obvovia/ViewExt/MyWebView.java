/*
 * Extends WebView to forward two-finger gestures to a MapBridge. A second pointer going down sends
 * both pointers' coordinates as a touch start, moves send them again while that gesture lasts, and
 * lifting either finger sends a touch end. Every event still reaches WebView afterwards.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.map.MapBridge;

public class MyWebView extends WebView { 
	
	final float scaleThreshold = 100.0f;
	
	boolean multiTouch =false;
	
	Context context;
	MapBridge gestureHandler;
	
	/**构造函数
	 * @param context
	 */
	
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		gestureHandler = new MapBridge(this);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Marks the sliding layout as touched on each first finger down; the context must be a
		// FirstPageAct or the cast throws.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			FirstPageAct fp = (FirstPageAct)context;
	        FirstPageAct.slidingLayout.webViewTouched=true;
		}
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch =true;
				gestureHandler.sendTouchStart(ev.getX(0), ev.getY(0),ev.getX(1), ev.getY(1));
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(multiTouch)
				{
					gestureHandler.sendTouchMove(ev.getX(0), ev.getY(0),ev.getX(1), ev.getY(1));
				}
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				if(multiTouch)
				{
					gestureHandler.sendTouchEnd();
				}
				multiTouch =false;
				
				break;
			case MotionEvent.ACTION_UP:
				if(multiTouch)
				{
					gestureHandler.sendTouchEnd();
				}
				multiTouch =false;
				break;
				
		}
		return super.onTouchEvent(ev);
	}

}
