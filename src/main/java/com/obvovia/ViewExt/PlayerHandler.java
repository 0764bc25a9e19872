/*
 * On the handler's thread, message 0 updates PlayerImage progress from its elapsed value, and
 * message 1 resets it.
 */
package com.obvovia.ViewExt;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
	final PlayerImage player;

	PlayerHandler(PlayerImage player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			player.updateProgress(player.elapsed);
			break;
		case 1:
			player.resetProgress();
			break;
		}

		super.handleMessage(msg);
	}
}
