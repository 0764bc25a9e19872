/*
 * Runnable that dismisses the wait dialog of SetHeadAct and shows a short registration-failed
 * toast; the activity stays open.
 */
package com.obvovia.bll.LoginRegister;

import android.widget.Toast;

class RegisterFailRunnable implements Runnable{
	SetHeadAct activity;
	RegisterFailRunnable(SetHeadAct activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.waitDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
	}
}
