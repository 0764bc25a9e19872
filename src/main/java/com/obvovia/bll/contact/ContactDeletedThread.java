package com.obvovia.bll.contact;

/**
 * Started after a successful unfriend: waits a moment so the toast can be read, then closes the
 * detail screen on the UI thread.
 */
class ContactDeletedThread extends Thread {
	final ContactUserDetailInfoAct activity;

	ContactDeletedThread(ContactUserDetailInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setResult(android.app.Activity.RESULT_OK);
				activity.finish();
			}
		});
	}
}
