/*
 * Handles a tap on the album entry of the account screen: a failed profile load gets a
 * network-error toast, otherwise the festival album opens.
 */
package com.obvovia.user;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvovia.app.Obvovia;

class AccountInfoAlbumClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoAlbumClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loadFailed) {
			Toast.makeText(activity, "网络异常，请返回上级重试", 200).show();
		} else {
			// The Intent carries no extras, so the user is handed over only through the shared
			// Obvovia instance.
			Obvovia.getInstance().setSelectedUser(activity.user);
			activity.startActivity(new Intent(activity, FestivalAlbumActivity.class));
		}
	}
}
