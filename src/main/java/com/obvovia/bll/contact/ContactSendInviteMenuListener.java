/*
 * Opens the activity's popup anchored at the clicked view, passing false and the activity's
 * contact list to showAt.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactSendInviteMenuListener implements View.OnClickListener {
	final ContactSendInviteAct activity;
	
	ContactSendInviteMenuListener(ContactSendInviteAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.popup.showAt(v, false, this.activity.contactList);
	}

}
