/*
 * Runnable that shows a long toast saying the nickname is already registered, then finishes
 * SetHeadAct.
 */
package com.obvovia.bll.LoginRegister;

import android.widget.Toast;

class NicknameTakenRunnable implements Runnable{

	final SetHeadAct activity;
	NicknameTakenRunnable(SetHeadAct activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), "昵称已经被注册", Toast.LENGTH_LONG).show();
		activity.finish();
	}

}
