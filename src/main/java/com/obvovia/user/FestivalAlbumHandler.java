package com.obvovia.user;

import android.os.Handler;

/**
 * Handler tied to the festival album activity; it overrides no message handling.
 */
class FestivalAlbumHandler extends Handler {
	final FestivalAlbumActivity activity;

	FestivalAlbumHandler(FestivalAlbumActivity activity) {
		this.activity = activity;
	}
}
