/*
 * Opens FirstPageAct's sliding menu when a touch ends more than 50 pixels to the right of where it
 * began, but only while the first pager page is showing.
 */
package com.obvovia.bll.Route;

import android.view.MotionEvent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class SamestationSwipeListener implements View.OnTouchListener {
	final SamestationUserAct activity;
	float downX;
	float upX;
	
	SamestationSwipeListener(SamestationUserAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			upX = event.getX();
			// For example, a drag from x 100 to x 160 gives 60 and opens the menu, while a drag of
			// exactly 50 does not.
			if ((activity.datePager.getCurrentItem()) != 0
					|| (upX - downX) <= 50F) {
				break;
			}
			FirstPageAct.slidingLayout.showMenu();
			break;
		}
		return false;
	}
}
