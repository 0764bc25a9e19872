package com.obvovia.user;

/**
 * Same as AccountInfoRefreshRunnable: only calls refreshView.
 */
class AccountInfoRefreshRunnableAlt implements Runnable {
	final AccountInfoActivity activity;

	AccountInfoRefreshRunnableAlt(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshView();
	}
}
