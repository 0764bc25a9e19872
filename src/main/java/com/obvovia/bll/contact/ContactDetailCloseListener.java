/*
 * Closes the contact detail screen when the bound view is clicked, by finishing its activity.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactDetailCloseListener implements View.OnClickListener {
	final ContactDetailAct activity;
	
	ContactDetailCloseListener(ContactDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
