/*
 * Runnable that has LoginAct show an alert saying that sending the email failed.
 */
package com.obvovia.bll.LoginRegister;

class LoginEmailFailRunnable implements Runnable {

	final LoginAct activity;

	LoginEmailFailRunnable(LoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showAlert(10, "发送邮箱失败");
	}

}
