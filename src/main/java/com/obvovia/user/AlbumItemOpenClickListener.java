package com.obvovia.user;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.model.ShareDraft;

class AlbumItemOpenClickListener implements View.OnClickListener {
	private final int position;
	final AlbumAdapter adapter;

	AlbumItemOpenClickListener(AlbumAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The stored position can outlive changes to the list, so out-of-range taps are ignored.
		if (position < adapter.items.size()) {
			Photo user = new Photo();
			user.setUserId(((ShareDraft) adapter.items.get(position)).getOwnerId());
			Obvovia.getInstance().setCurrentContact(user);
			Obvovia.getInstance().setCurrentUserId(user.getUserId());
			Intent intent = new Intent();
			Photo anotherUser = null;
			// A failed clone only prints the trace, leaving null as the selected user.
			try {
				anotherUser = (Photo) user.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			Obvovia.getInstance().setSelectedUser(anotherUser);
			intent.setClass(adapter.context, AccountInfoActivity.class);
			adapter.context.startActivity(intent);
		}
	}
}
