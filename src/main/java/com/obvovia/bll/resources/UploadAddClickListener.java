/*
 * Handles a tap on the add-picture cell: while the upload thread is alive it shows the uploading
 * tip; with four pictures chosen it shows the limit tip; otherwise it shows the activity's
 * progress dialog.
 */
package com.obvovia.bll.resources;

import android.view.View;
import android.widget.Toast;

import com.obvovia.R;

class UploadAddClickListener implements android.view.View.OnClickListener {
	final UploadPicturesAdapter adapter;

	UploadAddClickListener(UploadPicturesAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		String uploadingTip = adapter.activity.getResources().getString(R.string.uploading);
		// An upload in progress takes priority over the limit check, so the uploading tip shows
		// even with four pictures.
		if (adapter.activity.uploadThread != null && adapter.activity.uploadThread.isAlive()) {
			Toast.makeText(adapter.activity, uploadingTip, Toast.LENGTH_SHORT).show();
		} else {
			String limitTip = adapter.activity.getResources().getString(R.string.upload_max);
			// The limit test is equality with 4, so the list has to be kept from ever growing past
			// four.
			if (adapter.activity.pictureFiles.size() == 4) {
				Toast.makeText(adapter.activity, limitTip, Toast.LENGTH_SHORT).show();
			} else {
				adapter.activity.progressDialog.show();
			}
		}
	}
}
