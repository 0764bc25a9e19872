package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class SamestationGridClickListener implements View.OnClickListener {
	private final int position;
	final SamestationGridAdapter adapter;
	
	SamestationGridClickListener(SamestationGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		// The position was fixed when the cell was bound. If users has since shrunk, the click is
		// ignored.
		if (position >= adapter.activity.users.size())
			return;
		// The photo becomes the current contact and user id. A clone becomes the selected user,
		// and null is stored if cloning fails.
		Photo photo1 = (Photo) adapter.activity.gridView.getAdapter().getItem(position);
		Obvovia.getInstance().setCurrentContact(photo1);
		Obvovia.getInstance().setCurrentUserId(photo1.getUserId());
		adapter.activity.containsUser(photo1);
		Intent intent = new Intent();
		Photo photo;
		try {
			photo = (Photo) photo1.clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			clonenotsupportedexception.printStackTrace();
			photo = null;
		}
		Obvovia.getInstance().setSelectedUser(photo);
		intent.setClass(adapter.context,
				AccountInfoActivity.class);
		adapter.context.startActivity(intent);
	}
}
