/*
 * Runnable that has ObvoviaLoginAct alert the user to check their mailbox to enable the new
 * password.
 */
package com.obvovia.bll.LoginRegister;

class LoginEmailHintRunnable implements Runnable {

	final ObvoviaLoginAct activity;

	LoginEmailHintRunnable(ObvoviaLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showAlert(10, "请登录您的邮箱来启用您的新密码！");
	}

}
