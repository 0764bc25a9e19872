package com.obvovia.user;

import android.content.DialogInterface;

/**
 * Only closes the dialog; nothing is deleted.
 */
class AlbumDeleteCancelListener implements DialogInterface.OnClickListener {
	final AlbumItemDeleteClickListener parent;

	AlbumDeleteCancelListener(AlbumItemDeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
