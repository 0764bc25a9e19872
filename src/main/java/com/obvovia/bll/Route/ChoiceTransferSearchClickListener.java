/*
 * Restarts the transfer search from page 0 through the adapter's reload when clicked.
 */
package com.obvovia.bll.Route;

import android.view.View;

class ChoiceTransferSearchClickListener implements View.OnClickListener {
	final ChoiceTransferAct activity;

	ChoiceTransferSearchClickListener(ChoiceTransferAct choiceTransferAct)
	{
		activity = choiceTransferAct;
	}
	
	@Override
	public void onClick(View v) {
		activity.transferAdapter.reload();
	}

}
