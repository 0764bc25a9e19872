/*
 * Handler bound to the send-invite activity. It keeps the reference and overrides nothing.
 */
package com.obvovia.bll.contact;

import android.os.Handler;

class ContactSendInviteHandler extends Handler {
	final ContactSendInviteAct activity;
	
	ContactSendInviteHandler(ContactSendInviteAct activity) {
		super();
		this.activity = activity;
	}
	
}
