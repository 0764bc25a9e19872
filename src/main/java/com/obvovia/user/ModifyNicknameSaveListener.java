package com.obvovia.user;

import android.view.View;

class ModifyNicknameSaveListener implements View.OnClickListener {
	final ModifyNicknameActivity activity;

	ModifyNicknameSaveListener(ModifyNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.draft = activity.nicknameInput.getText().toString();
		// Blank nicknames are not submitted, though draft is still overwritten.
		if (activity.draft != null && !activity.draft.trim().equals("")) {
			activity.updateNickname(activity.draft);
		}
	}
}
