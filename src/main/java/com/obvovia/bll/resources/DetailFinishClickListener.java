/*
 * Click handler that closes the detail activity by calling finish, whichever view was tapped.
 */
package com.obvovia.bll.resources;

import android.view.View;

class DetailFinishClickListener implements android.view.View.OnClickListener {
	final DetailResourceAct activity;

	DetailFinishClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
