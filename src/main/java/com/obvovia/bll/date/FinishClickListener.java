/*
 * Click handler that closes the profile activity by calling finish on it.
 */
package com.obvovia.bll.date;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final UserProfileActivity activity;

	FinishClickListener(UserProfileActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
