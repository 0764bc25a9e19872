/*
 * Runs the plane query on the owning view whenever the bound control is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ChoiceRouteMethodModeClickListener implements View.OnClickListener {
	final ChoiceRouteMethodView view;


	ChoiceRouteMethodModeClickListener(ChoiceRouteMethodView choiceRouteMethodView) {
		view = choiceRouteMethodView;
	}
	
	@Override
	public void onClick(View v) {
		view.queryPlane();
	}
}
