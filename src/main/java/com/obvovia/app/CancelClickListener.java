package com.obvovia.app;

import android.content.DialogInterface;

/**
 * "以后再说": skips the optional upgrade and goes on logging in.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final Obvovia owner;

	CancelClickListener(Obvovia owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.retryLogin();
	}
}
