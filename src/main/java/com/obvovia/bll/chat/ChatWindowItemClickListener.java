/*
 * Sends the tapped canned phrase as a text message and then hides the phrase popup.
 */
package com.obvovia.bll.chat;

import android.view.View;
import android.widget.AdapterView;

class ChatWindowItemClickListener implements AdapterView.OnItemClickListener {
	final ChatWindowActivity activity;

	ChatWindowItemClickListener(final ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final android.view.View view, final int position, final long id) {
		this.activity.selectedIndex = position;
		String item = "";
		// pendingIndex picks the phrase array, from 0 for greetings to 4 for bye, and position
		// indexes into it. For example, pendingIndex 2 with position 1 sends
		// praiseSendPhraseArray[1]. Any other pendingIndex leaves item empty, and sendTextMessage
		// still gets "".
		switch (this.activity.pendingIndex) {
		case 0:
			item = this.activity.greetingsSendPhraseArray[position];
			break;
		case 1:
			item = this.activity.actionSendPhraseArray[position];
			break;
		case 2:
			item = this.activity.praiseSendPhraseArray[position];
			break;
		case 3:
			item = this.activity.fightingSendPhraseArray[position];
			break;
		case 4:
			item = this.activity.byeSendPhraseArray[position];
			break;
		}
		this.activity.sendTextMessage(item);
		this.activity.popupLayout.setVisibility(View.GONE);
	}
}
