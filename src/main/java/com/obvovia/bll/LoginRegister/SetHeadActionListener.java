/*
 * Click handler that opens the head choice dialog of SetHeadAct on every click.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class SetHeadActionListener implements View.OnClickListener{
	
	final SetHeadAct activity;
	
	SetHeadActionListener(SetHeadAct activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.showHeadChoiceDialog();
	}

}
