package com.obvovia.user;

import android.view.View;

class ModifyAddressSaveListener implements View.OnClickListener {
	final ModifyAddressActivity activity;

	ModifyAddressSaveListener(ModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingAddress = activity.addressInput.getText().toString();
		// Blank or whitespace-only input is ignored silently; otherwise the untrimmed text is
		// sent.
		if (activity.pendingAddress != null
				&& !activity.pendingAddress.trim().equals("")) {
			activity.updateAddress(activity.pendingAddress);
		}
	}
}
