/*
 * Reloads phone contacts into the send-invite activity, refreshes its adapter, then hides the
 * loading layout. These are view calls, so they need to run on the UI thread.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactSendInviteRefreshRunnable implements Runnable {
	final ContactSendInviteContext parent;
	
	ContactSendInviteRefreshRunnable(ContactSendInviteContext parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		this.parent.activity.loadPhoneContacts();
		this.parent.activity.adapter.notifyDataSetChanged();
		this.parent.activity.loadingLayout.setVisibility(View.GONE);
	}
}
