/*
 * Starts uploading the chosen pictures, with the memo text, for the current land id, and ignores
 * clicks while an earlier upload thread is still alive.
 */
package com.obvovia.bll.resources;

import android.view.View;
import android.widget.Toast;

import com.obvovia.R;
import com.minezo.net.FilesApi;

import java.io.File;

import org.xjson.MongoId;

class UploadClickListener implements View.OnClickListener{
	final UploadPicturesLandAct activity;
	UploadClickListener(UploadPicturesLandAct activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		// A live upload thread blocks a second start, so repeated taps do not start parallel
		// uploads.
		if (activity.uploadThread != null && activity.uploadThread.isAlive()) {

			return;
		}
		if (activity.pictureFiles.size() == 0) {
			Toast.makeText(activity, activity.resources.getString(R.string.no_pictures_for_upload), Toast.LENGTH_LONG).show();
			return;
		}
		String memo = activity.memoEdit.getText().toString();
		FilesApi api = new FilesApi();
		File src[] = new File[activity.pictureFiles.size()];
		// toArray fills the presized array, so three pictures give src a length of 3.
		src = (File[]) activity.pictureFiles.toArray(src);
		try {
			// The returned thread is stored in both worker and uploadThread, and uploadThread is
			// what the alive check above tests.
			activity.worker = activity.uploadThread = api.uploadFiles(activity, src, "alb", memo, new MongoId(activity.landId));
		} catch (Exception e) {
			e.printStackTrace();
			// When the call throws, the failure is shown and the progress bar stays hidden.
			activity.showUploadFailed();
			return;
		}
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
