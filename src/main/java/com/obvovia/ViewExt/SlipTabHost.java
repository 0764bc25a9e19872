/*
 * A TabHost that changes tabs by horizontal swipes. The x of each down is stored, and on any other
 * action except move, the distance from it decides the step. A left swipe beyond swipeThreshold
 * advances one tab unless on tab tabCount - 1, and a right swipe goes back one unless on the first
 * tab. A right swipe on the first tab toggles FirstPageAct's sliding layout. swipeLocked turns all
 * of this off.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TabHost;

import com.obvovia.bll.first.FirstPageAct;

public class SlipTabHost extends TabHost {

	private float downX = 0;
	private float upX = 0;
	/**
	 * Both are public and start at 0; with threshold 0, any nonzero horizontal distance counts as
	 * a swipe.
	 */
	public int swipeThreshold = 0;
	public int tabCount = 0;
	public boolean swipeLocked = false;
	public Context context;

	public SlipTabHost(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = true;

		if (swipeLocked == false) {
			switch (event.getAction()) {

			// Though written first, default only catches actions other than down and move, such as
			// up and cancel. Down at 300 and up at 150 with threshold 100 advances one tab.
			default: {

				upX = event.getX();

				int currentTab = this.getCurrentTab();

				if ((downX - upX > swipeThreshold)
						&& (currentTab != tabCount - 1)) {// 不是最后一个tab，向左滑动切换到下一个
					currentTab++;
					// One step per swipe, even for a long one.
					this.setCurrentTab(currentTab);// 不能跳过中间的tab
					result = super.onTouchEvent(event);
				} else {
					if ((upX - downX > swipeThreshold) && (currentTab != 0)) {// 向右移动
						currentTab--;
						this.setCurrentTab(currentTab);
						result = super.onTouchEvent(event);
					} else {
						if ((upX - downX > swipeThreshold)
								&& (currentTab == 0)) {//在第一个tab，拖动显示左边，back
							FirstPageAct.slidingLayout.toggleSlide();  
							result = super.onTouchEvent(event);
						} else
							result = super.onTouchEvent(event);
					}
				}
			}
				break;

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				result = super.onTouchEvent(event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				System.out.println();
				result = super.onTouchEvent(event);

			}
		} else
			result = super.onTouchEvent(event);

		return result;

	}

	/**
	 * Only logs and defers to TabHost.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) { 
        case MotionEvent.ACTION_DOWN:
        	System.out.println();
        	break;

        case MotionEvent.ACTION_UP:  
        	System.out.println();
    	   break;
        case MotionEvent.ACTION_MOVE:
        	System.out.println();
     	   break;
        }
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Same swipe rule as onTouchEvent, but when the tab changes the event is not passed on and
	 * true is returned, so children never see that release.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = true;

		if (swipeLocked == false) {
			switch (event.getAction()) {

			default: {

				upX = event.getX();

				int currentTab = this.getCurrentTab();

				if ((downX - upX > swipeThreshold)
						&& (currentTab != tabCount - 1)) {// 不是最后一个tab，向左滑动切换到下一个
					currentTab++;
					this.setCurrentTab(currentTab);// 不能跳过中间的tab
				} else {
					if ((upX - downX > swipeThreshold) && (currentTab != 0)) {// 向右移动
						currentTab--;
						this.setCurrentTab(currentTab);
					} else {
						if ((upX - downX > swipeThreshold)
								&& (currentTab == 0)) {//在第一个tab，拖动显示左边，back
							FirstPageAct.slidingLayout.toggleSlide();  
							result = super.dispatchTouchEvent(event);
						} else
							result = super.dispatchTouchEvent(event);
					}
				}
			}
				break;

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				result = super.dispatchTouchEvent(event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				System.out.println();
				result = super.dispatchTouchEvent(event);
			}
		} else
			result = super.dispatchTouchEvent(event);
		
		return result;

	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
	}

}
