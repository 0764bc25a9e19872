/*
 * Dialog button handler that dismisses the dialog passed to onClick, whichever button was pressed.
 */
package com.obvovia.bll.LoginRegister;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnClickListener {

	final LoginAct activity;

	LoginDialogDismissListener(LoginAct activity) {
		this.activity=activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
