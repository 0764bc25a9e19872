/*
 * A click reloads the album list through refreshAlbums, which also shows the cover spinner.
 */
package com.obvovia.bll.set;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final PersonalAlbumAct owner;

	RefreshClickListener(PersonalAlbumAct owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.refreshAlbums();
	}
}
