package com.obvovia.user;

import android.view.View;

class ModifyDescSaveListener implements View.OnClickListener {
	final ModifyDescActivity activity;

	ModifyDescSaveListener(ModifyDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingDesc = activity.descInput.getText().toString();
		// Whitespace-only input is dropped without feedback; otherwise the untrimmed text is
		// submitted.
		if (activity.pendingDesc != null
				&& !activity.pendingDesc.trim().equals("")) {
			activity.updateDesc(activity.pendingDesc);
		}
	}
}
