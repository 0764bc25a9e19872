/*
 * Dialog button handler that dismisses the dialog it receives in onClick, whichever button was
 * pressed.
 */
package com.obvovia.bll.LoginRegister;

import android.content.DialogInterface;

class ObvoviaDismissClickListener implements DialogInterface.OnClickListener {

	final ObvoviaLoginAct activity;

	ObvoviaDismissClickListener(ObvoviaLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
