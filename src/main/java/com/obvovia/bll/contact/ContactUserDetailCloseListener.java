/*
 * Closes the user detail info screen when the bound view is clicked, by finishing that activity.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactUserDetailCloseListener implements View.OnClickListener {
	final ContactUserDetailInfoAct activity;
	
	ContactUserDetailCloseListener(ContactUserDetailInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

}
