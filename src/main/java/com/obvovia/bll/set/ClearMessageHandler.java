/*
 * Any message, whatever its code, redraws the open chat list and shows a success toast.
 */
package com.obvovia.bll.set;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvovia.bll.chat.ChatListView;

class ClearMessageHandler extends Handler {
	final SettingView settingView;

	ClearMessageHandler(SettingView settingView) {
		this.settingView = settingView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The static currentView may be null; the redraw is then skipped and only the toast shows.
		if (ChatListView.currentView != null) {
			ChatListView.currentView.getAdapter().notifyDataSetChanged();
		}
		Toast.makeText(settingView.context, "清理成功！", Toast.LENGTH_SHORT).show();
	}
}
