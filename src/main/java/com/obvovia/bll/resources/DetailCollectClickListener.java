/*
 * Click handler that opens the detail activity's choice popup anchored at the tapped view, passing
 * false and the activity's choice list.
 */
package com.obvovia.bll.resources;

import android.view.View;

class DetailCollectClickListener implements android.view.View.OnClickListener {
	final DetailResourceAct activity;

	DetailCollectClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.choicePopup.showAt(view, false, activity.choiceList);
	}
}
