/*
 * Opens MapRouteActivity with the tag extra set to map, after setting the app-wide endLocation
 * from the place's coordinates.
 */
package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.a;
import com.obvovia.app.Obvovia;

class RouteMapClickListener implements android.view.View.OnClickListener {
	final DetailResourceAct activity;

	RouteMapClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, MapRouteActivity.class);
		intent.putExtra("tag", "map");
		// RouteOverlay marks endLocation; a place opened from the history has set none.
		Obvovia.getInstance().endLocation = new a((int) (activity.placeInfo.getLatitude() * 1E6), (int) (activity.placeInfo.getLongitude() * 1E6));
		activity.startActivity(intent);
	}
}
