package com.obvovia.app;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final Obvovia owner;

	DismissClickListener(Obvovia owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
