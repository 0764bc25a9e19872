/*
 * Closes the near-resources list screen by finishing its activity on any click.
 */
package com.obvovia.bll.resources;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final NearResourcesListAct activity;

	BackClickListener(NearResourcesListAct act) {
		this.activity = act;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
