/*
 * Closes the transfer screen when the back control is clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ChoiceTransferBackClickListener implements View.OnClickListener {
	final ChoiceTransferAct activity;

	ChoiceTransferBackClickListener(ChoiceTransferAct choiceTransferAct) {
		activity = choiceTransferAct;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
