package com.obvovia.user;

import android.view.View;

/**
 * Closes the address screen without sending the typed text.
 */
class ModifyAddressCancelListener implements View.OnClickListener {
	final ModifyAddressActivity activity;

	ModifyAddressCancelListener(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
