/*
 * Finishes the ResouceFromHereAct screen when the view it is attached to is clicked.
 */
package com.obvovia.bll.resources;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ResouceFromHereAct activity;

	CloseClickListener(ResouceFromHereAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
