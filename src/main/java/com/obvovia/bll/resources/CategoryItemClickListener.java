/*
 * Applies the category taken from the clicked cell's tag: it shows the category, stores it as
 * sortType, closes the sort popup and reloads places.
 */
package com.obvovia.bll.resources;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final NearResourcesListAct activity;

	CategoryItemClickListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.sortView.setText(view.getTag().toString());
		this.activity.sortType = view.getTag().toString();
		this.activity.sortPopup.dismiss();
		// sortType is set above this call so that the reload sees the new category.
		this.activity.loadCachedPlaces();
	}
}
