/*
 * Opens CheckPhotosAct on a tapped thumbnail: every picture of the pictures activity is copied
 * into the app-wide blocked list, and the tapped position goes along as an extra.
 */
package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.FileRecord;

class LandPictureClickListener implements android.view.View.OnClickListener {
	final LandPicturesAdapter adapter;
	private final int position;

	LandPictureClickListener(LandPicturesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		// Clearing first makes the shared list an exact copy of pictures in the same order, so the
		// position sent below points at the same picture in it.
		Obvovia.getInstance().getBlockedList().clear();
		for (int i = 0; i < adapter.activity.pictures.size(); i++) {
			FileRecord picture = (FileRecord) adapter.activity.pictures.get(i);
			Obvovia.getInstance().getBlockedList().add(picture);
		}

		Intent intent = new Intent();
		intent.setClass(adapter.activity, CheckPhotosAct.class);
		intent.putExtra("intent_current_item", position);
		adapter.activity.startActivity(intent);
	}
}
