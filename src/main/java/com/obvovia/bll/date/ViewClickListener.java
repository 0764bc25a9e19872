/*
 * Click handler that opens the profile activity's share dialog, passing it the clicked view.
 */
package com.obvovia.bll.date;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
	final UserProfileActivity activity;

	ViewClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.showShareDialog(v);
	}
}
