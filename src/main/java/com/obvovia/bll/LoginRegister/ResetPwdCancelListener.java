/*
 * Click handler for the cancel button of the reset dialog; it calls cancel, which ResetPwdDialog
 * turns into dismiss.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ResetPwdCancelListener implements View.OnClickListener{
	final ResetPwdDialog dialog;
	
	ResetPwdCancelListener(ResetPwdDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
	
}
