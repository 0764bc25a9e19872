/*
 * Click handler that calls SetHeadAct.startRegistration for any clicked view.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class SetHeadSecondActionListener implements View.OnClickListener{
	final SetHeadAct activity;
	SetHeadSecondActionListener(SetHeadAct activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRegistration();
	}
}
