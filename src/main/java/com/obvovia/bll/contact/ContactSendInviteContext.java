package com.obvovia.bll.contact;

/**
 * Background start of the invite screen: hands the phone-book load to the activity's handler,
 * which runs ContactSendInviteRefreshRunnable on the UI thread.
 */
class ContactSendInviteContext extends Thread {
	final ContactSendInviteAct activity;

	ContactSendInviteContext(ContactSendInviteAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(new ContactSendInviteRefreshRunnable(this));
	}
}
