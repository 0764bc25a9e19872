/*
 * Turns message codes into ChatWindowActivity UI steps on the looper of the thread that built it.
 * Every message passes through both the switch and the dispatch after it.
 */
package com.obvovia.bll.chat;

import android.os.Handler;
import android.os.Message;

import org.xjson.JSONObject;

class ChatWindowHandler extends Handler {

	final ChatWindowActivity activity;

	ChatWindowHandler(final ChatWindowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 111:
				this.activity.timePopup.dismiss();
				break;
			case 112:
				this.activity.updateRecordTimeText();
				break;
			case 113:
				this.activity.updateVolumeImage();
				break;
			case 99898:
				this.activity.stopSpeexPlayer();
				break;
			case 99899:
				this.activity.stopSpeexPlayer();
				break;
			default:
				// Codes not listed above refresh the adapter and select the position at the item
				// count, which scrolls to the end of the list.
				this.activity.chatAdapter.notifyDataSetChanged();
				this.activity.chatListView.setSelection(this.activity.chatListView.getCount());
				break;
		}

		// In the second dispatch, 99899 casts message.obj to JSONObject and passes it to
		// saveSentMessage, so a sender of 99899 must attach one. Codes 111 to 113 fall to the else
		// and also refresh the list.
		if (message.what == 99898) {
			this.activity.stopSpeexPlayer();
		} else if (message.what == 99899) {
			this.activity.saveSentMessage((JSONObject) message.obj);
		} else {
			this.activity.chatAdapter.notifyDataSetChanged();
			this.activity.chatListView.setSelection(this.activity.chatListView.getCount());
		}
	}
}
