package com.obvovia.user;

import android.content.Intent;
import android.view.View;

class AlbumBuildClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumBuildClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BuildAlbumActivity.class);
		// Request code 41 identifies the album build result when it returns.
		activity.startActivityForResult(intent, 41);
	}
}
