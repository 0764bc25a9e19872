/*
 * Click handler that tells its SetHeadDialog the album option was chosen, by calling
 * onAlbumSelected.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class HostSecondClickListener implements View.OnClickListener{
	
	final SetHeadDialog host;
	
	HostSecondClickListener(SetHeadDialog host){
		this.host=host;
	}

	@Override
	public void onClick(View v) {
		host.onAlbumSelected();
	}

}
