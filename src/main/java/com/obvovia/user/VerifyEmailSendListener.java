package com.obvovia.user;

import android.view.View;

/**
 * Each click asks for the verification email again.
 */
class VerifyEmailSendListener implements View.OnClickListener {
	final VerifyEmailActivity activity;

	VerifyEmailSendListener(VerifyEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resendVerifyEmail();
	}
}
