/*
 * Consumes every touch on the views it is attached to by returning true, so those views' own touch
 * handling never runs.
 */
package com.obvovia.bll.chat;

import android.view.MotionEvent;
import android.view.View;

class ChatWindowTouchBlocker implements android.view.View.OnTouchListener {
	final ChatWindowActivity activity;

	ChatWindowTouchBlocker(final ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}
}
