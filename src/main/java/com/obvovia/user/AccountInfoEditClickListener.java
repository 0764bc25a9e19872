package com.obvovia.user;

import android.view.View;

class AccountInfoEditClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoEditClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing unless isMine; pickerMode 1 is set before the dialog opens.
		if (activity.isMine) {
			activity.pickerMode = 1;
			activity.backgroundDialog.show();
		}
	}
}
