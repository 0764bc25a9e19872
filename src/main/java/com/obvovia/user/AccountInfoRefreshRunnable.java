package com.obvovia.user;

/**
 * Wraps refreshView so it can be posted as a Runnable.
 */
class AccountInfoRefreshRunnable implements Runnable {
	final AccountInfoActivity activity;

	AccountInfoRefreshRunnable(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshView();
	}
}
