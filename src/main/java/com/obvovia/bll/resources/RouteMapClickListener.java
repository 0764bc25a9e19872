package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

class RouteMapClickListener implements android.view.View.OnClickListener {
	final DetailResourceAct activity;

	RouteMapClickListener(DetailResourceAct detailresourceact) {
		activity = detailresourceact;
	}

	public void onClick(View view) {
		// Opens MapRouteActivity with the tag extra set to map. No place data goes in the intent.
		Intent intent = new Intent(activity, MapRouteActivity.class);
		intent.putExtra("tag", "map");
		activity.startActivity(intent);
	}
}
