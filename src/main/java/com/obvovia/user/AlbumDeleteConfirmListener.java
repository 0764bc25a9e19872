package com.obvovia.user;

import android.content.DialogInterface;

class AlbumDeleteConfirmListener implements DialogInterface.OnClickListener {
	final AlbumItemDeleteClickListener parent;
	private final int position;

	AlbumDeleteConfirmListener(AlbumItemDeleteClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the position captured at creation, then closes the dialog.
		parent.adapter.deletePictures(position);
		dialog.cancel();
	}
}
