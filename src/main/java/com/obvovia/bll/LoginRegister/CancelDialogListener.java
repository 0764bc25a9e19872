/*
 * Click listener that closes the network settings dialog it was built with and takes no other
 * action.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class CancelDialogListener implements View.OnClickListener{
	final NetworkSettingsDialog dialog;
	
	CancelDialogListener(NetworkSettingsDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
