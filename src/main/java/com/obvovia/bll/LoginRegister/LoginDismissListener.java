/*
 * On dismissal of the login dialog, interrupts the SSO task thread and the login task thread held
 * by the Obvovia singleton, skipping any that is null.
 */
package com.obvovia.bll.LoginRegister;

import android.content.DialogInterface;

import com.obvovia.app.Obvovia;

class LoginDismissListener implements DialogInterface.OnDismissListener {
	final LoginAct activity;

	LoginDismissListener(LoginAct activity) {
		this.activity=activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		Thread t = Obvovia.getInstance().getSsoTask();
		Thread t1 = Obvovia.getInstance().loginTask;
		if (t != null)
			t.interrupt();
		if(t1!=null)
			t1.interrupt();
	}
}
