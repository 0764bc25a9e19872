/*
 * Click handler that starts taking a photo through the SetHeadDialog it holds.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class HostFirstClickListener implements View.OnClickListener{
	
	final SetHeadDialog host;
	
	HostFirstClickListener(SetHeadDialog host){
		this.host=host;
	}

	@Override
	public void onClick(View v) {
		host.takePhoto();
	}

}
