/*
 * Click handler that starts the OAuth login flow through LoginAct.launchOAuthLogin for any clicked
 * view.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class OAuthLoginListener implements View.OnClickListener {

	final LoginAct activity;

	OAuthLoginListener(LoginAct activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.launchOAuthLogin();
	}
}
