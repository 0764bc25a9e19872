package com.obvovia.bll.resources;

import android.view.View;
import android.widget.AdapterView;

import com.obvovia.model.Post;

class DetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DetailResourceAct activity;

	DetailItemClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes stations directly, so the list must show stations in that order with
		// no header rows.
		Post post = (Post) activity.stations.get(position);
		activity.saveLocationAndOpenHome(post.getLat(), post.getLon(), post.getStationName());
	}
}
