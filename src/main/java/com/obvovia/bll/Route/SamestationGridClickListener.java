/*
 * Opens AccountInfoActivity for the grid user at a fixed position. Before that, it stores the user
 * in the Obvovia singleton as current contact and current user id, and stores a clone as the
 * selected user.
 */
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
		// The position was captured at bind time, so it is checked against the activity's users
		// list, which may have shrunk since.
		if (position >= adapter.activity.users.size())
			return;
		Photo user = (Photo) adapter.activity.gridView.getAdapter().getItem(position);
		Obvovia.getInstance().setCurrentContact(user);
		Obvovia.getInstance().setCurrentUserId(user.getUserId());
		adapter.activity.containsUser(user);
		Intent intent = new Intent();
		Photo selectedUser;
		try {
			selectedUser = (Photo) user.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// If cloning fails, the selected user is set to null and the account screen still
			// opens.
			selectedUser = null;
		}
		Obvovia.getInstance().setSelectedUser(selectedUser);
		intent.setClass(adapter.context,
				AccountInfoActivity.class);
		adapter.context.startActivity(intent);
	}
}
