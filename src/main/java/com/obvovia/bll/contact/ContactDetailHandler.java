/*
 * Keeps the contact detail activity but adds no message handling of its own.
 */
package com.obvovia.bll.contact;

import android.os.Handler;

class ContactDetailHandler extends Handler {
	final ContactDetailAct activity;
	
	ContactDetailHandler(ContactDetailAct activity) {
		super();
		this.activity = activity;
	}
}
