/*
 * Opens FirstPageAct on click; the transfer screen is not finished and stays on the back stack.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

class ChoiceTransferFirstPageClickListener implements
		android.view.View.OnClickListener {
	final ChoiceTransferAct activity;

	ChoiceTransferFirstPageClickListener(ChoiceTransferAct choiceTransferAct)
	{
		activity = choiceTransferAct;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				FirstPageAct.class);
		activity.startActivity(intent);
	}
}
