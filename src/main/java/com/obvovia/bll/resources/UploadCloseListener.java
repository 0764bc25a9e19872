/*
 * Finishes the upload screen on click and leaves any running upload thread alone.
 */
package com.obvovia.bll.resources;

import android.view.View;

class UploadCloseListener implements View.OnClickListener{
	final UploadPicturesLandAct activity;
	UploadCloseListener(UploadPicturesLandAct activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
