package com.obvovia.bll.resources;

import android.view.View;
import android.widget.PopupWindow;

import com.obvovia.app.Obvovia;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final NearResourcesListAct activity;

	PopupDismissListener(NearResourcesListAct activity) {
		this.activity = activity;
	}

	/**
	 * Every dismissal shows loading, clears results and the shared sessionCache, then calls
	 * sendCategoryMessages and reloads the places.
	 */
	public void onDismiss() {
		this.activity.loadingLayout.setVisibility(View.VISIBLE);
		this.activity.resultList.clear();

		Obvovia.getInstance().sessionCache.clear();
		this.activity.sendCategoryMessages();
		// Reloads the current category with the chosen radius.
		this.activity.loadCachedPlaces();
	}
}
