package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

class OpenRouteClickListener implements View.OnClickListener {
	final ResouceFromHereAct activity;

	OpenRouteClickListener(ResouceFromHereAct activity) {
		this.activity = activity;
	}

	/**
	 * Opens MapRouteActivity with no extras; route points come from shared Obvovia state.
	 */
	public void onClick(View v) {
		Intent intent = new Intent(activity, MapRouteActivity.class);
		activity.startActivity(intent);
	}
}
