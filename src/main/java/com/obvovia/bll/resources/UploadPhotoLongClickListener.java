/*
 * Long-pressing a chosen picture removes it from pictureFiles at its bound position and redraws
 * the grid; returning false leaves the long press unconsumed.
 */
package com.obvovia.bll.resources;

import android.view.View;

class UploadPhotoLongClickListener implements android.view.View.OnLongClickListener {
	final UploadPicturesAdapter adapter;
	private final int position;

	UploadPhotoLongClickListener(UploadPicturesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public boolean onLongClick(View view) {
		// Position was captured at bind time; the redraw below rebinds cells so later positions
		// match the shrunken list.
		adapter.activity.pictureFiles.remove(position);
		adapter.notifyDataSetChanged();
		return false;
	}
}
