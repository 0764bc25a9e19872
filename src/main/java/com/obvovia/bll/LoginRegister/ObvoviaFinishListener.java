/*
 * Click handler that closes ObvoviaLoginAct by finishing it, whichever view was clicked.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ObvoviaFinishListener implements View.OnClickListener {

	final ObvoviaLoginAct activity;

	ObvoviaFinishListener(ObvoviaLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
