/*
 * On each finger-down touch, hides the soft keyboard from the window of the currently focused
 * view, if there is one. It returns false, so the touched view still receives and handles the
 * event.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChoiceRouteMethodTouchListener implements View.OnTouchListener {
	final ChoiceRouteMethodView view;

	ChoiceRouteMethodTouchListener(ChoiceRouteMethodView choiceRouteMethodView)
	{
		view = choiceRouteMethodView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) view.context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// view.context must be an Activity, or this cast throws.
		Activity activity = (Activity) view.context;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (activity.getCurrentFocus() != null
					&& activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		return false;
	}
}
