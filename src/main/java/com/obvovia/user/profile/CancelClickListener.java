/*
 * Click handler that cancels the dialog it was built with, on any click.
 */
package com.obvovia.user.profile;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final AccountInfoDialog dialog;

	CancelClickListener(AccountInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}
}
