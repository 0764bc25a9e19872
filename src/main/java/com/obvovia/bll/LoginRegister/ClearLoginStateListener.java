/*
 * Click handler that passes every click to LoginAct.clearLoginState, whichever view was clicked.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ClearLoginStateListener implements View.OnClickListener {

	final LoginAct activity;

	ClearLoginStateListener(LoginAct activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearLoginState();
	}
}
