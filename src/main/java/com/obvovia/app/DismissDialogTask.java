package com.obvovia.app;

class DismissDialogTask implements Runnable {
	final Obvovia owner;

	DismissDialogTask(Obvovia owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.waitDialog != null && owner.waitDialog.isShowing()) {
			owner.waitDialog.dismiss();
		}
	}
}
