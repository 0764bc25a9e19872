/*
 * Click handler that passes every click to LoginAct.registerListener.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class RegisterListenerClickListener implements View.OnClickListener {

	final LoginAct activity;

	RegisterListenerClickListener(LoginAct activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.registerListener();
	}

}
