/*
 * Click handler that cancels the tasks running in the Obvovia singleton before opening the
 * reset-password dialog of ObvoviaLoginAct.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;

import com.obvovia.app.Obvovia;

class ObvoviaLoginClickListener implements View.OnClickListener {

	final ObvoviaLoginAct activity;

	ObvoviaLoginClickListener(ObvoviaLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//弹出重置密码对话框

		Obvovia.getInstance().cancelTasks();
		activity.showResetPasswordDialog();

	}

}
