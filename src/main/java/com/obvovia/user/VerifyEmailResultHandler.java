package com.obvovia.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class VerifyEmailResultHandler extends Handler {
	final VerifyEmailActivity activity;

	VerifyEmailResultHandler(VerifyEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// what 0 means the mail was sent, what 1 a failure; other codes show nothing.
		if (msg.what == 0) {
			Toast.makeText(activity, "请您尽快登陆邮箱，完成邮箱的验证！", Toast.LENGTH_SHORT)
					.show();
		} else if (msg.what == 1) {
			Toast.makeText(activity, "验证失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
