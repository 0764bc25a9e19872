/*
 * Click handler that asks ClipPictureAct to rotate its image, always passing the argument 1.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class ClipPictureSelectListener implements View.OnClickListener{
	
	final ClipPictureAct activity;
	
	ClipPictureSelectListener(ClipPictureAct activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.rotateImage(1);
	}

}
