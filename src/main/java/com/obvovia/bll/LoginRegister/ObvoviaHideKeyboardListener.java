/*
 * Login button handler that first hides the soft keyboard and then runs the login of
 * ObvoviaLoginAct.
 */
package com.obvovia.bll.LoginRegister;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ObvoviaHideKeyboardListener implements View.OnClickListener {

	final ObvoviaLoginAct activity;

	ObvoviaHideKeyboardListener(ObvoviaLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) activity.getBaseContext().getSystemService(
				activity.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, or from the clicked view when nothing has
		// focus.
		imm.hideSoftInputFromWindow((activity.getCurrentFocus() != null ? activity.getCurrentFocus() : v)
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		//执行登录操作
		activity.login();

	}

}
