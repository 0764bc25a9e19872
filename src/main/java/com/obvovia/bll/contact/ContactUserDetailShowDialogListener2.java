/*
 * Shows the delete dialog held by the user detail info screen whenever the bound view is clicked.
 */
package com.obvovia.bll.contact;

import android.view.View;

class ContactUserDetailShowDialogListener2 implements View.OnClickListener {
	
	final ContactUserDetailInfoAct activity;

	ContactUserDetailShowDialogListener2(ContactUserDetailInfoAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		this.activity.deleteDialog.show();
	}
}
