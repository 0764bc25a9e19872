/*
 * Closes the route screen when the bound control is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class LookMyRouteFinishClickListener implements
		android.view.View.OnClickListener {
	final Look_MyRoute owner;

	LookMyRouteFinishClickListener(Look_MyRoute lookMyRoute) {
		owner = lookMyRoute;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
