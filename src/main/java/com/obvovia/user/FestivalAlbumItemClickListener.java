package com.obvovia.user;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a thumbnail scrolls the festival pager, with animation, to the page at the same
 * position, so thumbnail and page indices must line up.
 */
class FestivalAlbumItemClickListener implements AdapterView.OnItemClickListener {
	final FestivalAlbumActivity activity;

	FestivalAlbumItemClickListener(FestivalAlbumActivity activity) {
		this.activity = activity;
	}

	// 点击缩略图后切换到对应的页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.viewPager.setCurrentItem(position, true);
	}

}
