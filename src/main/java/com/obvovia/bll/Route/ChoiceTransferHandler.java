/*
 * Handler that holds its activity; no message handling is defined in it.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class ChoiceTransferHandler extends Handler {
	final ChoiceTransferAct activity;

	ChoiceTransferHandler(ChoiceTransferAct choiceTransferAct)
	{
		activity = choiceTransferAct;
	}
}
