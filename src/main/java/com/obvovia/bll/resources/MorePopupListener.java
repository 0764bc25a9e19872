/*
 * Opens placeSortPopup anchored at the clicked view and passes null instead of a grid to showAt.
 */
package com.obvovia.bll.resources;

import android.view.View;

class MorePopupListener implements View.OnClickListener {
	final NearResourcesListAct activity;

	MorePopupListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.placeSortPopup.showAt(v, false, null);
	}
}
