/*
 * Closes the send-invite screen when the bound view is clicked, by finishing that activity.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactSendInviteCloseListener implements View.OnClickListener {
	final ContactSendInviteAct activity;
	
	ContactSendInviteCloseListener(ContactSendInviteAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
