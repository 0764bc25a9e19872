/*
 * Click handler for the confirm button of ConnectExceptionDialog; it only dismisses the dialog it
 * was given.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ConnectExceptionDismissListener implements View.OnClickListener{
	
	final ConnectExceptionDialog dialog;

	ConnectExceptionDismissListener(ConnectExceptionDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
