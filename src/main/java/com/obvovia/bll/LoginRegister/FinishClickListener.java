/*
 * Click handler that finishes the SetHeadAct it was constructed with, whichever view was clicked.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
	final SetHeadAct activity;
	FinishClickListener(SetHeadAct activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
