package com.obvovia.user;

import android.view.View;

/**
 * Closes the description editor without sending the typed text.
 */
class ModifyDescCancelListener implements View.OnClickListener {
	final ModifyDescActivity activity;

	ModifyDescCancelListener(ModifyDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
