package com.obvovia.user;

import android.view.View;

/**
 * Closes the album screen.
 */
class AlbumBackClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumBackClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
