/*
 * Opens the category sort popup anchored at the clicked view, passing sortGrid to showAt.
 */
package com.obvovia.bll.resources;

import android.view.View;

class FilterPopupListener implements View.OnClickListener {
	final NearResourcesListAct activity;

	FilterPopupListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.sortPopup.showAt(v, false, this.activity.sortGrid);
	}
}
