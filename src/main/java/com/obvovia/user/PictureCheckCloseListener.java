package com.obvovia.user;

import android.view.View;

class PictureCheckCloseListener implements View.OnClickListener {
	final PictureCheckAct activity;

	PictureCheckCloseListener(PictureCheckAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// Static field; clearing it stops the bitmap outliving this screen.
		PictureCheckAct.pendingBitmap = null;
		activity.finish();
	}
}
