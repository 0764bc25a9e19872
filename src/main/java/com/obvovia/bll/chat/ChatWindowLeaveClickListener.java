/*
 * On click, tells ChatWindowActivity to toggle its popup; it keeps no state beyond that activity
 * reference.
 */
package com.obvovia.bll.chat;

import android.view.View;

class ChatWindowLeaveClickListener implements android.view.View.OnClickListener {
    final ChatWindowActivity    activity;

    ChatWindowLeaveClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePopup();
    }
}
