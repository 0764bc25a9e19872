package com.obvovia.bll.resources;

import android.view.View;

class PopupOpenListener implements View.OnClickListener {
	final NearResourcesListAct activity;

	PopupOpenListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	/**
	 * Anchors distancePopup at the clicked view, passing false and null.
	 */
	public void onClick(View v) {
		this.activity.distancePopup.showAt(v, false, null);
	}
}
