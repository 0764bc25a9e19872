package com.obvovia.bll.resources;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.a;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Place;

class ResourceItemClickListener implements AdapterView.OnItemClickListener {
	final NearResourcesListAct activity;

	ResourceItemClickListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent show = new Intent();
		show.setClass(this.activity, DetailResourceAct.class);
		// The row tag must be a non-null Place, since its fields are read below.
		Place session = (Place) view.getTag();
		// This shared Obvovia state must be set before startActivity; the following screens read it
		// from there.
		Obvovia.getInstance().setCurrentSession(session);
		Obvovia.getInstance().startLocation = this.activity.searchPoint;
		// RouteOverlay places its single marker at this endLocation; places hold degrees, GeoPoints E6.
		Obvovia.getInstance().endLocation = new a((int) (session.getLatitude() * 1E6), (int) (session.getLongitude() * 1E6));
		Obvovia.getInstance().pendingMessage = activity.station;
		Obvovia.getInstance().pendingTitle = session.getName();
		this.activity.startActivity(show);
	}
}
