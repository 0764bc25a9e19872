/*
 * Empties the in-memory session list, deletes all stored messages and then all stored sessions,
 * and finally posts an empty Message to the settings view's clearHandler.
 */
package com.obvovia.bll.set;

import android.os.Message;

import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.chat.store.SessionStore;

class ClearChatTask implements Runnable {

	final SettingView settings;

	ClearChatTask(final SettingView settings) {
		this.settings = settings;
	}

	@Override
	public void run() {
		SessionStore.getInstance().getSessions().clear();
		MessageStore.getInstance().deleteAll();
		SessionStore.getInstance().deleteAll();

		Message msg = new Message();
		settings.clearHandler.sendMessage(msg);
	}
}
