/*
 * Click handler on the profile screen that sends a friend request for the shown user, or only
 * shows a toast when isAlreadyFriend returns true.
 */
package com.obvovia.bll.date;

import android.view.View;
import android.widget.Toast;

import com.obvovia.R;
import com.minezo.net.RelationsApi;

class BlacklistCheckClickListener implements View.OnClickListener {
	final UserProfileActivity activity;

	BlacklistCheckClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.isAlreadyFriend()) {
			Toast
					.makeText(
							this.activity,
							this.activity.getResources().getString(
									R.string.is_in_my_blacklist),
							Toast.LENGTH_LONG).show();
			return;
		}
		RelationsApi relationsApi = new RelationsApi();

		// The progress bar is shown before the request and hidden here only if addFriend throws;
		// this listener never hides it on success.
		this.activity.progressBar.setVisibility(View.VISIBLE);
		try {
			// The returned thread is kept in the activity's pendingThread field.
			this.activity.pendingThread = relationsApi.addFriend(this.activity,
					this.activity.profile.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.progressBar.setVisibility(View.GONE);
		}
	}
}
