/*
 * Opens SetRouteAct on click, leaving the route screen on the back stack.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

class LookMyRouteSetClickListener implements android.view.View.OnClickListener {
	final Look_MyRoute owner;

	LookMyRouteSetClickListener(Look_MyRoute lookMyRoute) {
		owner = lookMyRoute;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner, SetRouteAct.class);
		owner.startActivity(intent);
	}
}
