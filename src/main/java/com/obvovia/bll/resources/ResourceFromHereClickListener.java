/*
 * Opens ResouceFromHereAct for the current place, first storing the detail activity's placeInfo as
 * the app-wide current session.
 */
package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;

class ResourceFromHereClickListener implements android.view.View.OnClickListener {
	final DetailResourceAct activity;

	ResourceFromHereClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, ResouceFromHereAct.class);
		// Set before startActivity, so the session already holds this place when the new screen
		// starts.
		Obvovia.getInstance().setCurrentSession(activity.placeInfo);
		activity.startActivity(intent);
	}
}
