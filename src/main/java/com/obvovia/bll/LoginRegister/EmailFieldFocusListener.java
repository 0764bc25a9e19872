/*
 * Click handler for the email field of the reset dialog; it requests focus and makes the field
 * focusable again by key and by touch.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;
import android.widget.EditText;

class EmailFieldFocusListener implements View.OnClickListener{
	private final EditText editText;
	final ResetPwdDialog dialog;
	
	EmailFieldFocusListener(ResetPwdDialog dialog,final EditText editText){
		this.dialog=dialog;
		this.editText=editText;
	}
	
	@Override
	public void onClick(View v) {
		editText.requestFocus();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
	}

}
