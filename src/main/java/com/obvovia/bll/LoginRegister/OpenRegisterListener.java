/*
 * Click handler that passes every click to LoginAct.openRegister.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class OpenRegisterListener implements View.OnClickListener {

	final LoginAct activity;

	OpenRegisterListener(LoginAct activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRegister();
	}

}
