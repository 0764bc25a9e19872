package com.obvovia.bll.LoginRegister;

import android.content.Intent;
import android.view.View;

class ToObvoviaLoginListener implements View.OnClickListener {
	final LoginAct activity;

	ToObvoviaLoginListener(LoginAct activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		Intent t= new Intent();
		// Opens ObvoviaLoginAct on top. LoginAct is not finished, so it stays in the back stack.
		t.setClass(activity, ObvoviaLoginAct.class);
		activity.startActivity(t);
	}

}
