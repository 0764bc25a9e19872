package com.obvovia.user;

import android.view.MotionEvent;
import android.view.View;

class AlbumItemTouchListener implements View.OnTouchListener {
	private final AlbumItemViewHolder holder;
	final AlbumAdapter adapter;

	AlbumItemTouchListener(AlbumAdapter adapter, AlbumItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			holder.coverShadow.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_CANCEL:
			holder.coverShadow.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_UP:
			holder.coverShadow.setVisibility(View.GONE);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
