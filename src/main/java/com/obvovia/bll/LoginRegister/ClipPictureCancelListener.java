/*
 * Cancel handler for picture clipping: it clears the static bitmap shared through ClipPictureAct,
 * then finishes that activity.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ClipPictureCancelListener implements View.OnClickListener{
	
	final ClipPictureAct activity;
	
	ClipPictureCancelListener(ClipPictureAct activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClipPictureAct.bitmap = null;
		activity.finish();
	}
	

}
