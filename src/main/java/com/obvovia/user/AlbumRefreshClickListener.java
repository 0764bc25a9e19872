package com.obvovia.user;

import android.view.View;

class AlbumRefreshClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumRefreshClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.coverProgress.setVisibility(View.VISIBLE);
		activity.coverLoadingIcon.setVisibility(View.GONE);
		// The last group and date markers are cleared before loadFileList runs.
		activity.lastGroupName = "";
		activity.lastDateText = "";
		activity.loadFileList();
	}
}
