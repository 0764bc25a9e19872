package com.obvovia.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvovia.bll.chat.ChatListView;

class SettingCacheClearResultHandler extends Handler {
	final SettingActivity activity;

	SettingCacheClearResultHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The list refreshes only if a view exists; the toast shows for any message.
		ChatListView view = ChatListView.currentView;
		if (view != null) {
			view.getAdapter().notifyDataSetChanged();
		}
		Toast.makeText(activity, "清理成功！", Toast.LENGTH_SHORT).show();
	}
}
