package com.obvovia.bll.contact;

import android.view.View;
import android.widget.AdapterView;

import com.obvovia.model.Thumbnail;

class ContactSendInviteItemClickListener implements AdapterView.OnItemClickListener {
	final ContactSendInviteAct activity;
	
	ContactSendInviteItemClickListener(ContactSendInviteAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String textCopy = this.activity.phoneInput.getText().toString();
		// position indexes activity.contacts, the same list the invite adapter draws.
		String subtitle = ((Thumbnail) this.activity.contacts.get(position)).getPhone();
		// Appends the phone plus ";" to the recipients text, which the send listener splits on
		// ";". Duplicates are not checked.
		textCopy += subtitle + ";";
		this.activity.phoneInput.setText(textCopy);
		this.activity.popup.dismiss();
	}

}
