package com.obvovia.app;

import android.content.DialogInterface;

import com.obvovia.util.ActivityStack;

/**
 * "退出程序" of the forced upgrade dialog.
 */
class LogoutClickListener implements DialogInterface.OnClickListener {
	final Obvovia owner;

	LogoutClickListener(Obvovia owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityStack.getInstance().exitApp();
	}
}
