package com.obvovia.user;

import android.view.View;

/**
 * Closes the nickname editor without submitting the typed text.
 */
class ModifyNicknameCancelListener implements View.OnClickListener {
	final ModifyNicknameActivity activity;

	ModifyNicknameCancelListener(ModifyNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
