package com.obvovia.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ModifyNicknameResultHandler extends Handler {
	final ModifyNicknameActivity activity;

	ModifyNicknameResultHandler(ModifyNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Success is what 17 here, not 0; the caller gets the nickname under result code 3.
		if (msg.what == 17) {
			Toast.makeText(activity, "修改成功！", Toast.LENGTH_SHORT).show();
			activity.loadingDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("nickname", activity.draft);
			activity.setResult(3, intent);
			activity.finish();
		} else if (msg.what == 1) {
			activity.loadingDialog.dismiss();
		}
	}
}
