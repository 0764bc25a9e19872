/*
 * Runs the train query on the owning view whenever the bound control is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ChoiceRouteMethodSearchClickListener implements View.OnClickListener {
	final ChoiceRouteMethodView view;

	ChoiceRouteMethodSearchClickListener(ChoiceRouteMethodView choiceRouteMethodView)
	{
		view = choiceRouteMethodView;
	}
	
	@Override
	public void onClick(View v) {
		view.queryTrain();
	}
}
