/*
 * Starts BuildAlbumActivity for a result with request code 41, which makes the album activity
 * reload its list when it returns.
 */
package com.obvovia.bll.set;

import android.content.Intent;
import android.view.View;

import com.obvovia.user.BuildAlbumActivity;

class OpenBuildAlbumListener implements View.OnClickListener {
	final PersonalAlbumAct owner;

	OpenBuildAlbumListener(PersonalAlbumAct owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		Intent intent = new Intent(owner, BuildAlbumActivity.class);
		owner.startActivityForResult(intent, 41);
	}
}
