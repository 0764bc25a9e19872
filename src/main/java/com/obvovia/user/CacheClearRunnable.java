package com.obvovia.user;

import android.os.Message;

import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.chat.store.SessionStore;

class CacheClearRunnable implements Runnable {
	final SettingCacheClearClickListener owner;

	CacheClearRunnable(SettingCacheClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The in-memory session list is cleared as well as stored data.
		SessionStore.getInstance().getSessions().clear();
		MessageStore.getInstance().deleteAll();
		SessionStore.getInstance().deleteAll();
		// Sent only after all clears finish; what is 0.
		Message msg = new Message();
		owner.activity.handler.sendMessage(msg);
	}
}
