/*
 * On click, finishes the BlackListUserAct it was built with, which closes that screen.
 */
package com.obvovia.bll.chat;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {

	final BlackListUserAct	activity;

	FinishClickListener(final BlackListUserAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		this.activity.finish();
	}

}
