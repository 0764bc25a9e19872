package com.obvovia.bll.resources;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final NearResourcesListAct activity;

	CategoryItemClickListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	/**
	 * The item view's tag must be non-null. Its text becomes both the visible label and sortType
	 * before the cached places reload.
	 */
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		this.activity.sortView.setText(paramView.getTag().toString());
		this.activity.sortType = paramView.getTag().toString();
		this.activity.sortPopup.dismiss();
		this.activity.loadCachedPlaces();
	}
}
