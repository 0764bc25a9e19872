/*
 * Runnable that shows a long toast saying this phone has already been registered many times, then
 * finishes SetHeadAct.
 */
package com.obvovia.bll.LoginRegister;

import android.widget.Toast;

class PhoneRegisteredManyTimesRunnable implements Runnable{
	final SetHeadAct activity;
	PhoneRegisteredManyTimesRunnable(SetHeadAct activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), "该手机已经被注册了多次了", Toast.LENGTH_LONG).show();
		activity.finish();
	}

}
