package com.obvovia.bll.contact;

import android.view.View;

import com.obvovia.model.Photo;

/**
 * Flips isSelected on the bound contact on every click. The adapter is kept but not notified.
 */
class ContactShareCheckListener implements View.OnClickListener{
	
	private final Photo contact;
	final ContactShareAdapter adapter;

	ContactShareCheckListener(ContactShareAdapter adapter, Photo contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		boolean isHidden = !this.contact.isSelected();
		contact.setSelected(isHidden);//切换隐藏状态
	}

}
