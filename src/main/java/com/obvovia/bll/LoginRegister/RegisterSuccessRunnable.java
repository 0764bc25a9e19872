/*
 * Runnable that dismisses the wait dialog of SetHeadAct and opens SetRouteAct with the extra
 * "register" set to the string "true".
 */
package com.obvovia.bll.LoginRegister;

import android.content.Intent;

import com.obvovia.bll.Route.SetRouteAct;

class RegisterSuccessRunnable implements Runnable {
	SetHeadAct activity;
	RegisterSuccessRunnable(SetHeadAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.waitDialog.dismiss();
		Intent t = new Intent();
		t.putExtra("register", "true");
		t.setClass(activity.getApplicationContext(), SetRouteAct.class);
		activity.startActivity(t);
	}
}
