package com.obvovia.user;

import android.view.View;

/**
 * Closes the email verification screen without sending anything.
 */
class VerifyEmailCancelListener implements View.OnClickListener {
	final VerifyEmailActivity activity;

	VerifyEmailCancelListener(VerifyEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
