/*
 * Runnable that shows the loginDialog of ObvoviaLoginAct when it runs.
 */
package com.obvovia.bll.LoginRegister;

class ShowDialogRunnable implements Runnable {
	final ObvoviaLoginAct activity;

	ShowDialogRunnable(ObvoviaLoginAct activity) {
		this.activity=activity;
	}

	@Override
	public void run() {
		activity.loginDialog.show();
	}

}
