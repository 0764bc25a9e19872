/*
 * Click handler for the submit button that runs the dialog's email check and reset request.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ResetPwdSubmitListener implements View.OnClickListener{
	
	final ResetPwdDialog dialog;
	
	ResetPwdSubmitListener(ResetPwdDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.submitEmail();
		
	}
}
