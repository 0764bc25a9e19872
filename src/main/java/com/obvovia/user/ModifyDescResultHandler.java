package com.obvovia.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ModifyDescResultHandler extends Handler {
	final ModifyDescActivity activity;

	ModifyDescResultHandler(ModifyDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// what 0 returns the description to the caller under result code 2; what 1 only hides the
		// dialog.
		if (msg.what == 0) {
			Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
			activity.loadingDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("desc", activity.pendingDesc);
			activity.setResult(2, intent);
			activity.finish();
		} else if (msg.what == 1) {
			activity.loadingDialog.dismiss();
		}
	}
}
