/*
 * A click on the bound view finishes the album activity this listener was built with.
 */
package com.obvovia.bll.set;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final PersonalAlbumAct owner;

	FinishClickListener(PersonalAlbumAct owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
