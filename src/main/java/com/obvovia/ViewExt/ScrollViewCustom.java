/*
 * A HorizontalScrollView that, on each checkScroll call, saves the current horizontal offset and
 * schedules checkRunnable to run checkDelay milliseconds later, also summing child widths once.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollViewCustom extends HorizontalScrollView{
	int checkDelay = 100;//check every 100 milisecond
	int childrenWidth = 0;
	int scrollPosition;
	Runnable checkRunnable = new ScrollCheckRunnable(this);
	ScrollEdgeListener scrollListener;
	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void calculateChildrenWidth(){
		// Sums only while the total is 0 or less, so it is computed once, after the children have
		// a non-zero width.
		if(childrenWidth<=0){
			for (int i=0;i<this.getChildCount();i++){
				childrenWidth += this.getChildAt(i).getWidth();
			}
		}
	}
	
	//remember the scroll position and schedule the check after a delay
	public void checkScroll(){
		scrollPosition = getScrollX();
		postDelayed(checkRunnable,checkDelay);
		calculateChildrenWidth();
	}
	
	public void setScrollListener(ScrollEdgeListener listener){
		scrollListener = listener;
	}
	
}
