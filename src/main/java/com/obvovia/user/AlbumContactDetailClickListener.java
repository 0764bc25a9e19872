package com.obvovia.user;

import android.content.Intent;
import android.view.View;

import com.obvovia.bll.contact.ContactUserDetailInfoAct;

class AlbumContactDetailClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumContactDetailClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ContactUserDetailInfoAct.class);
		// Opens with no extras, using request code 11 like the chat click.
		activity.startActivityForResult(intent, 11);
	}
}
