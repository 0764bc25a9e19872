/*
 * Sorts the activity's places through ResTypeManager, refreshes the list adapter, labels the order
 * as by distance and closes the sort popup.
 */
package com.obvovia.bll.resources;

import android.view.View;

import com.obvovia.R;
import com.obvovia.bll.resources.storage.ResTypeManager;

class SortByDistanceListener implements View.OnClickListener {
	final NearResourcesListAct activity;

	SortByDistanceListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ResTypeManager.getInstance().sortTypes(activity.places);
		// The adapter is notified after sorting so that the rows redraw in the new order.
		activity.placeAdapter.notifyDataSetChanged();
		activity.sortOrderView.setText(activity.resources.getString(R.string.sort_by_distance));
		activity.placeSortPopup.dismiss();
	}

}
