package com.obvovia.user;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AccountInfoEditorActionListener implements TextView.OnEditorActionListener {
	final AccountInfoActivity activity;

	AccountInfoEditorActionListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.saveProfileData();
		}
		// Returning true consumes every editor action, Done or not, so the default handling never
		// runs.
		return true;
	}
}
