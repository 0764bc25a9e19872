package com.obvovia.user;

import android.view.View;
import android.widget.Toast;

class AccountInfoNetworkClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoNetworkClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// After a failed load compatibility is not shown; the toast asks to go back.
		if (activity.loadFailed) {
			Toast.makeText(activity, "网络异常，请返回上级重试", 200).show();
		} else {
			activity.showCompatibility();
		}
	}
}
