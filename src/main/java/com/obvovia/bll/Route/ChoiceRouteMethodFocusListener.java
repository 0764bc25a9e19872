/*
 * When an input gains focus, this listener clears the inputs that conflict with it for the same
 * travel mode. Focusing a plane or train line field clears that mode's start and end fields.
 * Focusing a start or end field clears that mode's line field. Losing focus changes nothing.
 */
package com.obvovia.bll.Route;

import android.view.View;

import com.obvovia.R;

class ChoiceRouteMethodFocusListener implements View.OnFocusChangeListener {
	final ChoiceRouteMethodView view;

	ChoiceRouteMethodFocusListener(ChoiceRouteMethodView choiceRouteMethodView) {
		view = choiceRouteMethodView;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int rId = v.getId();
		if (hasFocus) {
			switch (rId) {
			case R.id.edt_plane_setTralveLines:
				view.planeEndInput.setText("");
				view.planeStartInput.setText("");
				break;
			case R.id.edt_plane_setTralveStart:
				view.planeLinesInput.setText("");
				break;
			case R.id.edt_plane_setTralveEnd:
				view.planeLinesInput.setText("");
				break;
			case R.id.edt_train_setTralveStart:
				view.trainLinesInput.setText("");
				break;
			case R.id.edt_train_setTralveLines:
				view.trainEndInput.setText("");
				view.trainStartInput.setText("");
				break;
			case R.id.edt_train_setTralveEnd:
				view.trainLinesInput.setText("");
				break;
			default:
				break;
			}
		}

	}
}
