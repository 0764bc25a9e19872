/*
 * Shows a cell's shadow overlay while a finger is down and hides it again on release or cancel.
 */
package com.obvovia.bll.Route;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class SamestationGridTouchListener implements View.OnTouchListener {
	private final TextView shadowView;
	final SamestationGridAdapter adapter;
	
	SamestationGridTouchListener(SamestationGridAdapter adapter, TextView shadowView) {
		this.adapter = adapter;
		this.shadowView = shadowView;
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			shadowView.setVisibility(View.VISIBLE);
			break;

		case MotionEvent.ACTION_MOVE:
			System.out.println();
			break;
			
		case MotionEvent.ACTION_UP:
			shadowView.setVisibility(View.GONE);
			break;
			
		case MotionEvent.ACTION_CANCEL:
			shadowView.setVisibility(View.GONE);
			break;
		}
		// Returning false leaves the event unconsumed, so the portrait's click listener still
		// receives the tap.
		return false;
	}
}
