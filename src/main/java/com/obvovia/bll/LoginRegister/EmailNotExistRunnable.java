/*
 * Runnable that shows a long toast saying the email does not exist, then finishes SetHeadAct.
 */
package com.obvovia.bll.LoginRegister;

import android.widget.Toast;

class EmailNotExistRunnable implements Runnable {
	final SetHeadAct activity;

	EmailNotExistRunnable(SetHeadAct activity) {
		this.activity=activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), "此邮箱不存在", Toast.LENGTH_LONG).show();
		activity.finish();
	}

}
