/*
 * Watches touches on the date pager and toggles the app's sliding menu when, on the first page, a
 * touch ends more than 50 px to the right of where it started.
 */
package com.obvovia.bll.date;

import android.view.MotionEvent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class SwipeBackTouchListener implements View.OnTouchListener {
	final DateView owner;
	SwipeBackTouchListener(DateView dv){
		owner = dv;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.touchStartX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// For example, down at x = 100 and up at x = 170 gives 70 > 50, so on page 0 the menu
			// toggles.
			if (owner.viewPager.getCurrentItem()==0&&event.getX() - owner.touchStartX > 50) {
				FirstPageAct .slidingLayout.toggle();
			}
			break;
		}
		// Returning false leaves the event to the pager, so paging still works.
		return false;
	}
}
