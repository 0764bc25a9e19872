/*
 * Runnable that shows a long toast saying the email is already registered, then finishes
 * SetHeadAct.
 */
package com.obvovia.bll.LoginRegister;

import android.widget.Toast;

class EmailTakenRunnable implements Runnable{

	final SetHeadAct activity;
	EmailTakenRunnable(SetHeadAct activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), "邮箱已经被注册", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
